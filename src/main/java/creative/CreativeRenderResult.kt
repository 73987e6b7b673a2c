package creative

/**
 * How rendering a creative went, when it did not show.
 */
sealed class CreativeRenderResult {
    data class Failure(val cause: Throwable) : CreativeRenderResult()
    object Error : CreativeRenderResult()
}

/**
 * Why a creative's rendering failed.
 */
sealed class RenderFailure : Exception() {
    object Timeout : RenderFailure()
}
