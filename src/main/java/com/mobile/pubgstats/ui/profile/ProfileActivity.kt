/*
 * Shows a player's profile page by handing the web view and a URL to the presenter, and lets the
 * user change game mode with tabs and region with a dialog, each of which rewrites that URL and
 * reloads. The URL lives in IntentHelper (mUrl reads and writes url). onCreate reads the mode from
 * the URL path and resets its region parameter before the layout, tabs and web view are set up.
 * showHeader, showCard and showStyledHtml are the ProfileView callbacks that fill the header, the
 * region picker and the styled page. A search box with a saved recent-search list opens a new
 * ProfileActivity for the entered name.
 */
package com.mobile.pubgstats.ui.profile

import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import async.task.manager.AsyncTaskManager
import com.mobile.pubgstats.R
import com.mobile.pubgstats.adapter.RecentSearchAdapter
import com.mobile.pubgstats.data.cache.SearchHistoryCache
import com.mobile.pubgstats.data.remote.ProfileRepositoryImpl
import com.mobile.pubgstats.ui.BaseActivity
import com.mobile.pubgstats.ui.IntentHelper
import com.mobile.pubgstats.ui.SimplePubgMeActivity
import com.mobile.pubgstats.util.ImageLoader
import kotlinx.android.synthetic.main.layout_profile.*
import org.jsoup.nodes.Element

class ProfileActivity : BaseActivity(), ProfileView {
    /**
     * The presenter gets a repository built on the AsyncTaskManager singleton, and this activity
     * as its view.
     */
    override val presenter = ProfilePresenter(ProfileRepositoryImpl(AsyncTaskManager.getInstance()), this)
    /**
     * Parallel lists: index i of the codes matches index i of the names. showCard fills both once,
     * and the region dialog indexes into both.
     */
    val mRegionsCode = ArrayList<String>()
    val regionNames = ArrayList<String>()
    /**
     * The mode segment currently in the URL path; empty means the URL has no mode segment, which
     * is what tab 0 shows.
     */
    var mode: String = ""
    /**
     * onCreate writes this into the URL on every launch, so a profile always opens on region=agg
     * whatever region the incoming URL held.
     */
    private var regionCode: String = "agg"

    lateinit var mAdapter: RecentSearchAdapter
    private lateinit var historyStore: SearchHistoryCache

    var steamUrl: String? = null
    private var steamName: String? = null

    /**
     * The item checked in the region dialog; showCard sets it to -1 so that no item is checked at
     * first.
     */
    var regionIndex: Int = 0

    // The URL and the web view are IntentHelper's.
    private var mUrl: String
        get() = url
        set(value) {
            url = value
        }
    private val mWebView get() = webView

    private fun setupTabs() {
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Rewrite the mode part of the URL for the selected tab
                when (tab.position) {
                    // Example from mode "": tab 1 turns "/profile/pc/Name?region=agg" into
                    // "/profile/pc/Name/solo?region=agg". The empty-mode branches swap every "?",
                    // so they rely on the URL holding a single one.
                    0 -> {
                        if (!TextUtils.isEmpty(mode)) {
                            // Tab 0 has no mode segment, so the "/mode" part before "?" is removed outright.
                            mUrl = mUrl.replace("/" + mode + "?", "?")
                        }
                        mode = ""
                    }
                    1 -> {
                        if (TextUtils.isEmpty(mode)) {
                            mUrl = mUrl.replace("?", "/solo?")
                        } else {
                            // Only the mode segment before "?" is swapped, not the same text in
                            // the player's name.
                            mUrl = mUrl.replace("/" + mode + "?", "/solo?")
                        }
                        mode = "solo"
                    }
                    2 -> {
                        if (TextUtils.isEmpty(mode)) {
                            mUrl = mUrl.replace("?", "/duo?")
                        } else {
                            mUrl = mUrl.replace("/" + mode + "?", "/duo?")
                        }
                        mode = "duo"
                    }
                    3 -> {
                        if (TextUtils.isEmpty(mode)) {
                            mUrl = mUrl.replace("?", "/squad?")
                        } else {
                            mUrl = mUrl.replace("/" + mode + "?", "/squad?")
                        }
                        mode = "squad"
                    }
                }

                // Only a change of tab reloads; onTabReselected does nothing, so tapping the
                // current tab again does not refresh.
                refreshPresenter()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Search wiring is set up from here, so it only exists once onCreate has called setupTabs.
        setupSearch()
    }

    private fun setupSearch() {
        val recentSearch = findViewById<RecyclerView>(R.id.recent_search)
        recentSearch.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        historyStore = SearchHistoryCache.getInstance(this)
        // The adapter works on the list loaded from the cache; later edits change that list
        // through getItems() and then assign it back to the cache so it is saved.
        mAdapter = RecentSearchAdapter(historyStore.recentSearchs)


        recentSearch.adapter = mAdapter
        mAdapter.setOnItemClickListener(View.OnClickListener { view ->
            val username = view.tag as String
            executeSearch(username)
        })

        findViewById<View>(R.id.clear).setOnClickListener {
            showClearDialog()
        }

        compare_layout.setSearchActivity(this)
        val search = findViewById<EditText>(R.id.search)
        search.run {
            // The click handler is needed as well as the focus handler: tapping a field that
            // already has focus, for example after Back hid the panel, fires no focus change.
            setOnClickListener {
                web_scroll_view.smoothScrollTo(0, 0)
                recent_search_holder.visibility = View.VISIBLE
            }

            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus: Boolean ->
                if (hasFocus) {
                    web_scroll_view.smoothScrollTo(0, 0)
                    recent_search_holder.visibility = View.VISIBLE
                }
            }

            setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The trim drops spaces and control characters at both ends; an empty result
                    // is ignored by executeSearch.
                    executeSearch(text.toString().trim { it <= ' ' })
                    return@setOnEditorActionListener true
                }
                false
            }
        }


        findViewById<View>(R.id.ic_search).setOnClickListener {
            executeSearch(search.text.toString().trim { it <= ' ' })
        }
    }

    private fun showClearDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Clear search history")
                .setMessage("Are you sure want to clear all search history?")
                .setPositiveButton("Yes") { _, _ ->
                    mAdapter.getItems().clear()
                    // The list is cleared in place and then written back, so the cache stores the
                    // empty list.
                    historyStore.recentSearchs = mAdapter.getItems()
                    mAdapter.notifyDataSetChanged()
                }
                .setNegativeButton("No", null)

        builder.create().show()
    }

    private fun hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        if (currentFocus != null) {
            val inputMethodManager = this
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
    }

    private fun executeSearch(s: String) {
        if (TextUtils.isEmpty(s)) return
        // The name moves to the front of the saved recent searches, which keep the latest 19.
        val names = mAdapter.getItems()
        // Example: with [a, b, c], searching "b" gives [b, a, c]. At most one name is added per
        // call, so the size never passes 20 before the trim.
        names.remove(s)
        names.add(0, s)
        if (names.size > 19) names.removeAt(19)
        historyStore.recentSearchs = names
        mAdapter.notifyDataSetChanged()
        recent_search_holder.visibility = View.GONE
        hideKeyboard()
        // The name goes into the path with region=agg, and a new ProfileActivity is started for
        // it; this one is not finished.
        val profileUrl = String.format("https://pubgtracker.com/profile/pc/%s?region=agg", s)
        startActivity(IntentHelper.createIntent(this, profileUrl, ProfileActivity::class.java))
    }

    override fun showHeader(element: Element) {
        // The header is filled only while it is still hidden. The first successful load shows it,
        // and later reloads for another mode or region leave it as it is.
        if (profile_header.visibility != View.VISIBLE) {
            // Taking [0] of an empty element list throws, so a missing avatar, name or icon ends
            // the block at that step. The error is logged and any later parts stay unset.
            try {
                profile_header.post({ profile_header.visibility = View.VISIBLE })

                var src = element.getElementsByClass("profile-avatar")[0].attr("src")
                if (!TextUtils.isEmpty(src)) {
                    val avatar = findViewById<ImageView>(R.id.avatar)
                    val options = ImageLoader.Options()
                    options.circleCrop = true
                    options.url = src
                    ImageLoader.getInstance().displayImage(avatar, options)
                }

                val name = element.getElementsByClass("profile-name")[0].text()
                findViewById<TextView>(R.id.name).text = name


                val steam = element.getElementById("info-header-nav-list")
                val steamTxt = findViewById<TextView>(R.id.steam)
                if (steam != null) {
                    val url = steam.getElementsByClass("icon")[0].getElementsByTag("a").attr("href")
                    steamUrl = url
                    // Takes the text after "text=" up to the end of the link, e.g. "...?text=Bob"
                    // gives "Bob". If "text=" is absent, indexOf gives -1 and the substring starts
                    // at index 4.
                    steamName = url.substring(url.indexOf("text=", 0) + "text=".length, url.length)
                    if (!TextUtils.isEmpty(steamName)) {
                        steamTxt.run {
                            text = "- Steam: $steamName"
                            // The XOR toggles the underline flag; since the header is filled only
                            // once, it ends up set.
                            steamTxt.paintFlags = steamTxt.paintFlags xor Paint.UNDERLINE_TEXT_FLAG
                            setOnClickListener {
                                startActivity(IntentHelper.createIntent(this@ProfileActivity, steamUrl, SimplePubgMeActivity::class.java))
                            }
                        }
                    }
                }

            } catch (e: Exception) {
                Log.e("setHeaderData", e.message)
            }
        }
    }

    override fun showStyledHtml(response: String) {
        // The scroll back to the top is delayed by 1000 ms so that it runs after the new content
        // has been laid out.
        web_scroll_view.postDelayed({
            web_scroll_view.smoothScrollTo(0, 0)
        }, 1000)

        mWebView.webViewClient = null
        // The base URL makes relative links and resources in the HTML resolve against the site.
        mWebView.loadDataWithBaseURL("https://pubgtracker.com/", response, "text/html", "utf-8", null)
    }

    override fun showCard(element: Element) {
        // The region list is parsed only on the first card, so the dialog keeps the options from
        // that first page.
        if (mRegionsCode.isEmpty()) {
            try {
                val regions = element.getElementsByClass("mdl-selectfield")[0].getElementsByTag("option")
                for (region in regions) {
                    mRegionsCode.add(region.attr("value"))
                    regionNames.add(region.text())
                }
                // -1 leaves no item checked, and the label shows the combined default that
                // onCreate put into the URL.
                regionIndex = -1
                region.text = "Region: All Regions Combined"
                region.setOnClickListener {
                    val builder = AlertDialog.Builder(this)
                    builder.setTitle("Select Region:")
                    builder.setSingleChoiceItems(regionNames.toTypedArray(), regionIndex,
                            { dialog, i ->
                                // Swap the URL's region parameter, whichever known code it holds, for the selected one
                                for (rep in mRegionsCode) {
                                    // Example: if the URL holds region=agg and index i has code
                                    // "na", the pass for "agg" turns it into region=na; codes not
                                    // in the URL change nothing.
                                    mUrl = mUrl.replace("region=" + rep, "region=" + mRegionsCode[i])
                                }
                                region.text = "Region: ${regionNames[i]}"
                                regionIndex = i
                                dialog.dismiss()
                                // refresh() runs the base refresh and then reloads through the
                                // presenter with the new URL.
                                refresh()
                            })


                    builder.create().show()
                }

            } catch (e: Exception) {
                Log.e("setHeaderData", e.message)
            }
        }
    }

    override fun refresh() {
        super.refresh()
        refreshPresenter()
    }

    override fun onBackPressed() {
        // Back first closes the recent-search panel; only when the panel is hidden does it leave
        // the screen.
        if (recent_search_holder.visibility == View.VISIBLE) {
            recent_search_holder.visibility = View.GONE
            hideKeyboard()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Example: path "/profile/pc/Name/solo" splits to ["", "profile", "pc", "Name", "solo"],
        // so segment[4] is "solo". A shorter path leaves mode empty.
        val segment = Uri.parse(mUrl).path.split("/")
        if (segment.size > 4) {
            mode = segment[4]
        }

        // Everything from "region=" to the end is replaced, so any parameters after it are
        // dropped: "...?region=x&y=1" becomes "...?region=agg".
        if (mUrl.contains("region=")) {
            val indexOfRegionParam = mUrl.indexOf("region=")
            val currentregionText = mUrl.substring(indexOfRegionParam, mUrl.length)
            mUrl = mUrl.replace(currentregionText, "region=$regionCode")
        } else {
            // With no "region=" at all, the URL is taken to have no query, so one is started with
            // "?".
            mUrl += "?region=$regionCode"
        }

        // The layout must be set before setupTabs and setupWebView use its views, and the first
        // load comes only after both.
        setContentView(R.layout.layout_profile)
        setupTabs()
        setupWebView()
        refreshPresenter()

    }

    fun refreshPresenter() {
        // Every load passes the current mUrl, so tab, region and launch changes all take effect
        // through this one call.
        presenter.loadProfile(mWebView, mUrl)

    }
}
