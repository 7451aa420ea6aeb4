/*
 * Shows a player search screen with a horizontal list of recent names and a WebView holding a
 * leaderboard cut out of a tracker site's home page. onCreate runs setupViews first, then
 * configures the WebView and starts loadLeaderboard. loadLeaderboard fetches and trims the page on
 * an AsyncTaskManager worker and hands the result or error to htmlCallback, which renders it.
 * recentSearches is one list shared by the adapter and SearchHistoryCache, so each change to it is
 * followed by notifyDataSetChanged and a write back to the cache. Link taps inside the WebView are
 * routed to other activities instead of navigating in place.
 */
package com.mobile.pubgstats.ui

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import com.mobile.pubgstats.R
import com.mobile.pubgstats.adapter.RecentSearchAdapter
import com.mobile.pubgstats.R.id as ViewIds
import com.mobile.pubgstats.ui.BaseActivity
import com.mobile.pubgstats.data.cache.SearchHistoryCache
import com.mobile.pubgstats.util.HtmlFetcher
import com.mobile.pubgstats.ui.profile.ProfileActivity
import async.task.manager.AsyncTaskManager
import async.task.manager.TaskCallback
import async.task.manager.TaskError
import org.jsoup.Jsoup

/**
 * Home screen activity; every view lookup assumes the activity_main layout set in onCreate.
 */
class MainActivity : BaseActivity2() {
  /**
   * Assigned in setupViews; the !! uses elsewhere rely on onCreate having run it first.
   */
  private var adapter: RecentSearchAdapter? = null

  private var dataCache: SearchHistoryCache? = null

  /**
   * Replaced by the cached list in setupViews before the adapter is built, so in-place edits here
   * are what the adapter displays.
   */
  private var recentSearches = ArrayList<String>()
  private lateinit var webView: WebView
  private var html: String? = null
  /**
   * Keeps names most recent first with no duplicates, capped at 19. For example, a full list of 19
   * plus a new name grows to 20 at index 0, and removeAt(19) drops the oldest. A name already
   * present is removed and reinserted, so the size stays the same.
   */
  private fun addRecentSearch(playerName: String) {
    // move the name to the top of the list if exist
    try {
      recentSearches.remove(playerName)
      recentSearches.add(0, playerName)

      // purge recent search to keep only the latest 19
      if (recentSearches.size > 19) {
        recentSearches.removeAt(19)
      }
    } catch (e: Exception) {
    }

    adapter!!.notifyDataSetChanged()

    // Hands the whole updated list to the cache so it is restored by setupViews next time.
    dataCache!!.recentSearchs = recentSearches
  }

  /**
   * Blank names are ignored; callers trim whitespace first. The name is placed as is into the
   * profile URL opened in ProfileActivity.
   */
  private fun searchPlayer(playerName: String) {
    if (!TextUtils.isEmpty(playerName)) {
      addRecentSearch(playerName)
      findViewById<FrameLayout>(ViewIds.recent_search_holder).visibility = View.GONE
      
      val url = String.format("https://pubgtracker.com/profile/pc/%s?region=agg", playerName)
      startActivity(IntentHelper.createIntent(this, url, ProfileActivity::class.java))
    }
  }

  private fun setupViews() {
    findViewById<RecyclerView>(ViewIds.recent_search).layoutManager =
        LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

    // restore saved recent search
    dataCache = SearchHistoryCache.getInstance(this)
    // Restored before the adapter is created so the first draw already shows saved names.
    recentSearches = dataCache!!.recentSearchs
    adapter = RecentSearchAdapter(recentSearches)
    findViewById<RecyclerView>(ViewIds.recent_search).adapter = adapter
    // The clicked view's tag must be the player name String, or the cast throws.
    adapter!!.setOnItemClickListener { v ->
      val name = v.tag as String
      searchPlayer(name)
    }

    findViewById<TextView>(ViewIds.clear).setOnClickListener { showClearDialog() }

    // show the search section
    findViewById<EditText>(ViewIds.search).setOnClickListener {
      // Tapping the field scrolls to the top and reveals the recent-search panel that searchPlayer
      // and onBackPressed hide.
      findViewById<ScrollView>(ViewIds.scroll_view).smoothScrollTo(0, 0)
      findViewById<FrameLayout>(ViewIds.recent_search_holder).visibility = View.VISIBLE
    }

    // Only the keyboard's search action is handled and consumed; returning false lets other
    // actions keep their default behaviour.
    findViewById<EditText>(ViewIds.search).setOnEditorActionListener { v, actionId, event ->
      if (actionId == EditorInfo.IME_ACTION_SEARCH) {
        val playerName = findViewById<EditText>(ViewIds.search).text.toString().trim { it <= ' ' }
        searchPlayer(playerName)
        true
      } else {
        false
      }
    }

    findViewById<View>(R.id.ic_search).setOnClickListener {
      val playerName = findViewById<EditText>(ViewIds.search).text.toString().trim { it <= ' ' }
      searchPlayer(playerName)
    }
  }

  /**
   * Both outcomes clear the loading indicator started in onCreate.
   */
  private val htmlCallback = object : TaskCallback<String>() {
    override fun onError(error: TaskError) {
      hideLoading()
    }

    override fun onResult(responseData: String) {
      hideLoading()
      // The site base URL lets relative links in the trimmed page, such as the root-relative
      // stylesheet, resolve against the site.
      webView.loadDataWithBaseURL("https://pubgtracker.com/", responseData, "text/html", "utf-8",  null)
      // The WebView is made visible 300 ms after the load call, giving the content time to render.
      webView.postDelayed({
        webView.visibility = View.VISIBLE
      }, 300)

    }
  }


  /**
   * Runs the fetch and parse off the main thread; results and errors reach htmlCallback only
   * through postResult and postError.
   */
  private fun loadLeaderboard() {
    val task = AsyncTaskManager.getInstance()
    task.execute(Runnable {
      val html = HtmlFetcher.fetchHtml("https://pubgtracker.com/?lb=1")
      // A null or empty download is reported as an error.
      if (TextUtils.isEmpty(html)) {
        task.postError(htmlCallback, TaskError("Oops"))
        return@Runnable
      }
      // the page is behind a browser verification, nothing to show: reported as an error
      if (html!!.contains("class=\"cf-browser-verification cf-im-under-attack\"")) {
        task.postError(htmlCallback, TaskError("Oops"))
        return@Runnable
      }

      try {
        var startIndex = html.indexOf("<head>")
        val firstBlock = html.substring(startIndex, html.indexOf("<body>", startIndex))

        // Cuts from the first col-md-4 div up to the next clearfix div. If either marker is
        // missing, indexOf gives -1, substring throws, and the catch below reports an error.
        startIndex = html.indexOf("<div class=\"col-md-4\"")
        var block = html.substring(startIndex, html.indexOf("<div class=\"clearfix\"", startIndex))
        val doc = Jsoup.parse(block)
        // get(0) and the box_1 assertion also throw on an unexpected layout, and end in the same
        // catch.
        val lbHolder = doc.getElementsByClass("col-md-4").get(0)

        // remove unnecessary block
        lbHolder.getElementById("box_1")!!.remove()
        lbHolder.getElementsByClass("pagination").remove()
        lbHolder.getElementsByClass("pull-right").remove()
        lbHolder.getElementsByClass("btn-primary").remove()

        // Wraps the holder in a minimal page with the site stylesheet and inline styles. The
        // replacements depend on their order: the first turns class="card-heading" into
        // class="card material-card-heading", which only then matches the third replacement that
        // swaps it for a centred style.
        block = "<html><head><link href=\"/Content/bundled.min.css?cache=636445450336674199\" rel=\"stylesheet\"><link rel=\"stylesheet\" href=\"//code.ionicframework.com/ionicons/2.0.1/css/ionicons.min.css\"><style> body { padding-top: 0px!important; }.title {text-align: center; display:block;}.value {text-align: center; display:block; font-size:2em;}thead {background-color: transparent !important;} </style></head><body>" + lbHolder.toString()
            .replace("class=\"card", "class=\"card material-card")
            .replace("class=\"table table-condensed table-striped\"", "class=\"table material-card\"")
            .replace("class=\"card material-card-heading\" style=\"background-color:#242527;text-align:center;\"", "style=\"text-align: center;\"") + "</body></html>"

        task.postResult(htmlCallback, block)
      } catch (e: Exception) {
        Log.e("webview parse html", "" + e.message)
        task.postError(htmlCallback, TaskError("Oops"))
      }

    })
  }

  /**
   * Requires a focused view, because currentFocus is asserted non-null.
   */
  private fun hideKeyboard() {
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
  }

  /**
   * Clears the list in place rather than replacing it, so the adapter's reference stays valid;
   * "No" just dismisses.
   */
  private fun showClearDialog() {
    val alertDialogBuilder = AlertDialog.Builder(this)

    alertDialogBuilder.setTitle("Clear search history")
        .setMessage("Are you sure want to clear all search history?")
        .setPositiveButton("Yes", { dialog, which ->
          recentSearches.clear()

          dataCache!!.recentSearchs = recentSearches

          adapter!!.notifyDataSetChanged()
        })
        .setNegativeButton("No", null)
    val dialog = alertDialogBuilder.create()
    dialog.show()
  }

  /**
   * Back first closes an open recent-search panel and keyboard; only then does the activity handle
   * it.
   */
  override fun onBackPressed() {
    if (findViewById<FrameLayout>(ViewIds.recent_search_holder).visibility == View.VISIBLE) {
      findViewById<FrameLayout>(ViewIds.recent_search_holder).visibility = View.GONE
      hideKeyboard()
    } else {
      super.onBackPressed()
    }
  }

  // An instance of this class will be registered as a JavaScript interface
  internal inner class JsInterface {
    /**
     * Callable from page JavaScript as HtmlViewer.showHTML. It stores the HTML and starts a fresh
     * leaderboard load, which itself runs on the task manager.
     */
    @JavascriptInterface
    fun showHTML(html: String) {
      this@MainActivity.html = html
      this@MainActivity.loadLeaderboard()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_main)
    setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar))

    setupViews()

    // Remote WebView debugging is enabled only for debuggable builds.
    WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    webView = findViewById<WebView>(ViewIds.webview)
    webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
    val appCacheDir = getApplicationContext().getCacheDir().toString()
    webView.settings.setAppCachePath(appCacheDir)
    webView.settings.setAppCacheEnabled(true)
    webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
    webView.settings.javaScriptEnabled = true
    // Exposes JsInterface to page scripts under the name HtmlViewer.
    webView.addJavascriptInterface(JsInterface(), "HtmlViewer")

    webView.webViewClient = object : WebViewClient() {
      // Returning true stops the WebView from navigating itself. URLs containing "leaderboards"
      // open LeaderBoardActivity; any other link opens ProfileActivity.
      override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        Log.v("aa", "shouldOverrideUrlLoading " + url)
        if (url.contains("leaderboards")) {
          startActivity(IntentHelper.createIntent(this@MainActivity, url, LeaderBoardActivity::class.java))
        } else {
          startActivity(IntentHelper.createIntent(this@MainActivity, url, ProfileActivity::class.java))
        }
        return true
      }
      // These callbacks also fire for the content loaded by htmlCallback, so the indicator follows
      // each render.
      override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        showLoading()
      }
      override fun onPageFinished(view: WebView, url: String) {
        hideLoading()
      }

    }
    // Stays visible until htmlCallback hides it on either result or error.
    showLoading()
    loadLeaderboard()

  }
}
