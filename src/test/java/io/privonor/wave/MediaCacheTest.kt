/*
 * Runs HttpCall and MediaCache against a local stub server. Its media routes return a body for
 * each file name and accept query flags for content encoding and status. One test checks brotli
 * and gzip decoding, and another follows a file through download, expiry and a second download. A
 * third checks that a failed fetch releases its connection and that a failed write keeps the old
 * file. The cache records downloads in the shared prefs, partly on a background executor, so the
 * tests poll those prefs before asserting.
 */
package io.privonor.wave

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer
import server.WaveBackend
import java.io.File
import java.io.IOException
import java.io.InputStream

@RunWith(RobolectricTestRunner::class)
class MediaCacheTest {
    /**
     * Port 0 lets the system pick a free port; the server is stopped after each test.
     */
    private val stub = StubServer.start(0).also { WaveBackend.register(it) }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val httpCall = HttpCall(context, OkHttpClient())
    private val prefs = SharedPrefs(context, "wave")
    private val cache = MediaCache(httpCall, FileUtils(context, "wave"), prefs)

    /**
     * This prefs key holds the set of paths the cache has downloaded. Each path is also a prefs
     * key whose value is a time, as set further down.
     */
    private val DOWNLOADED_FILES = "io.privonor.wave.DOWNLOADED_FILES"

    private fun url(name: String, query: String = "") = "${stub.baseUrl()}/wave/media/$name$query"

    /**
     * Polls every 20 ms for up to five seconds, then waits 200 ms more so that trailing background
     * writes can land. It never fails on its own; the assertion after it does.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        Thread.sleep(200)
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun brotliAndGzipBodiesAreDecoded() {
        assertEquals("Media a.txt", httpCall.fetchBody(url("a.txt", "?encoding=br")).getOrThrow())
        assertEquals("Media b.txt", httpCall.fetchBody(url("b.txt", "?encoding=gzip")).getOrThrow())
        // The stub saw exactly br in Accept-Encoding, not OkHttp's default gzip, so HttpCall sets
        // that header itself.
        assertEquals("br", stub.received().first().headers["accept-encoding"])
        // A 404 comes back as a failed Result, not as a thrown exception.
        assertTrue(httpCall.fetchBody(url("c.txt", "?status=404")).isFailure)
    }

    @Test
    fun mediaIsFetchedOnceAndRemovedAfterAWeek() {
        val path = cache.getFile(url("clip.mp4", "?encoding=gzip")).getOrThrow()
        // The query string is not part of the stored name, so the file lands at
        // filesDir/wave/media/clip.mp4.
        assertEquals(File(context.filesDir, "wave/media/clip.mp4").absolutePath, path)
        // The download is recorded on the cpu executor, the set last.
        await { prefs.get(DOWNLOADED_FILES, emptySet()) == setOf(path) }
        // Backdates the path's recorded time by 8 × 24 × 3600 × 1000 = 691,200,000 ms, which is
        // eight days and past the one-week limit. clearExpiredCache then deletes the file and
        // drops its path from the set.
        prefs.put(path, Clock.now() - 8 * 24 * 3600 * 1000L)
        cache.clearExpiredCache()
        await { !File(path).exists() }
        assertTrue(!File(path).exists())
        assertEquals(emptySet<String>(), prefs.get(DOWNLOADED_FILES, emptySet()))

        // Fetched again, then served from the file; each hit records the file's path.
        assertEquals(path, cache.getFile(url("clip.mp4")).getOrThrow())
        assertEquals(path, cache.getFile(url("clip.mp4")).getOrThrow())
        assertEquals("Media clip.mp4", cache.getFileCached(url("clip.mp4")).getOrThrow())
        // There are two requests in all: the first download and the refetch after expiry. The
        // second getFile and the getFileCached call read the stored file, and getFileCached
        // returns the file's contents.
        assertEquals(2, stub.received().size)
        await { prefs.get(DOWNLOADED_FILES, emptySet()) == setOf(path) }
        assertEquals(setOf(path), prefs.get(DOWNLOADED_FILES, emptySet()))
    }

    @Test
    fun aFailedFetchReleasesItsConnectionAndAFailedOverwriteKeepsTheStoredFile() {
        // This cache gets its own client, so that client's pool holds only this test's
        // connections.
        val client = OkHttpClient()
        val files = FileUtils(context, "wave")
        val cache = MediaCache(HttpCall(context, client), files, prefs)
        assertTrue(cache.getFile(url("gone.mp4", "?status=404")).isFailure)
        // Equal idle and total counts mean that no connection is still held by the failed 404
        // response.
        assertEquals(client.connectionPool.idleConnectionCount(), client.connectionPool.connectionCount())

        val path = files.writeToFile("good".byteInputStream(), "kept.txt", "media").getOrThrow()
        // This stream yields three x characters and then throws, cutting the write off partway.
        val cut = object : InputStream() {
            var count = 0
            override fun read(): Int = if (count++ < 3) 'x'.code else throw IOException("cut")
        }
        assertTrue(files.writeToFile(cut, "kept.txt", "media").isFailure)
        // The earlier content survives the failed overwrite.
        assertEquals("good", File(path).readText())
    }

    @Test
    fun aLoggedRequestWhoseBodyHoldsAPercentSignIsSent() {
        // CurlLoggingInterceptor is part of the client's chain. The percent sign in the body must
        // not stop the call or change the bytes the stub receives.
        val client = OkHttpClient.Builder().addInterceptor(CurlLoggingInterceptor(true)).build()
        val body = "{\"discount\":\"50%\"}".toRequestBody("application/json".toMediaType())
        client.newCall(Request.Builder().url("${stub.baseUrl()}/track").post(body).build()).execute().use {
            assertTrue(it.isSuccessful)
        }
        assertEquals("{\"discount\":\"50%\"}", stub.received().single().body)
    }
}
