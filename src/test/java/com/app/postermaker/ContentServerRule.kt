package com.app.postermaker

import java.io.File
import java.util.Collections

/**
 * Starts the content server stand-in (stubs/contentserver/ContentServer.java) once per JVM and
 * points the app's OkHttp client at it through the postermaker.server property. Call start()
 * before the application builds its client, e.g. from a @BeforeClass method.
 */
object ContentServer {
    private const val REQUESTS = "postermaker.server.requests"

    /**
     * The state lives in system properties because each Robolectric sandbox loads its own copy of
     * this object while the JVM, and so the server, is shared.
     */
    fun start(): String = synchronized(System.getProperties()) {
        System.getProperty(PosterMakerApplication.SERVER_PROPERTY)?.let { return it }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/contentserver/ContentServer.java", "0")
            .redirectErrorStream(true)
            .start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val output = process.inputStream.bufferedReader()
        val first = output.readLine().orEmpty()
        check(first.startsWith("PORT ")) { "content server did not start: $first" }
        val url = "http://127.0.0.1:${first.removePrefix("PORT ").trim()}/"
        val requests = Collections.synchronizedList(mutableListOf<String>())
        System.getProperties()[REQUESTS] = requests
        Thread { output.forEachLine { requests.add(it) } }.apply { isDaemon = true }.start()
        System.setProperty(PosterMakerApplication.SERVER_PROPERTY, url)
        url
    }

    /** The server's log lines so far, one per request: "<status> <path>". */
    @Suppress("UNCHECKED_CAST")
    val requests: List<String>
        get() {
            val list = System.getProperties()[REQUESTS] as? List<String> ?: return emptyList()
            return synchronized(list) { list.toList() }
        }
}
