package tech.pritafen.ralrirel.android

import android.net.Uri
import android.view.View
import android.webkit.WebView
import java.util.UUID
import tech.pritafen.ralrirel.android.publicModels.RunInput

/**
 * The runtime that runs ralrirel apps: each app is a WebView that loads appsUrl/slug. A machine
 * is kept in instances under its instanceId, so that the media session callback can report to it.
 */
class RalrirelMachine(val appsUrl: String) {
    companion object {
        val instances = HashMap<String, RalrirelMachine>()
    }

    val instanceId: String = UUID.randomUUID().toString()
    private val appViews = ArrayList<WebView>()

    init {
        // Registered on construction so the session callback can find this machine by instanceId.
        instances[instanceId] = this
    }

    /**
     * Loads the app with each initialization param as a query parameter; null params give no query.
     */
    fun run(input: RunInput): View {
        val url = Uri.parse("$appsUrl/${input.slug}").buildUpon()
        input.initializationParams?.let { params ->
            params.keys().forEach { url.appendQueryParameter(it, params.get(it).toString()) }
        }
        val webView = WebView(input.context)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url.build().toString())
        // Kept so that sendEvent reaches every view this machine has run, shown or not.
        appViews.add(webView)
        return webView
    }

    /**
     * Dispatches a DOM Event of that name in each app view.
     */
    fun sendEvent(name: String) {
        for (webView in appViews) {
            webView.evaluateJavascript("window.dispatchEvent(new Event('$name'));", null)
        }
    }
}
