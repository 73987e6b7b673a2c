/*
 * Syncs privacy info through the repository, returning any thrown exception inside a Result.
 */
package io.adn.sdk.internal.domain.usecase

import io.adn.sdk.internal.domain.repository.PrivacyRepository

internal class PrivacyUseCase(
    private val privacyRepository: PrivacyRepository,
) {
    fun execute() = runCatching { privacyRepository.syncPrivacyInfo() }
}
