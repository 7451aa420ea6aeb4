/*
 * Loads a profile page through ProfileRepository and trims its HTML with Jsoup before handing
 * parts of it to the view. On success, the header and stats card go to showHeader and showCard,
 * and the stripped document goes to showStyledHtml. The webview is hidden at the start and shown
 * again, with the loading indicator cleared, one second later. On error it stays hidden.
 */
package com.mobile.pubgstats.ui.profile;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.mobile.pubgstats.base.PresenterBase;
import com.mobile.pubgstats.data.repository.ProfileRepository;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import async.task.manager.TaskCallback;
import async.task.manager.TaskError;

public final class ProfilePresenter extends PresenterBase<ProfileView> {

	private final ProfileRepository repository;

	public ProfilePresenter(ProfileRepository reponsitory, ProfileView view) {
		super(view);
		repository = reponsitory;
	}

	/**
	 * Carrega o perfil
	 *
	 * @param webview A WebView que mostra o html
	 * @param url A url a ser carregado
	 */
	public final void loadProfile(final WebView webview, final String url) {
		getView().showLoading();
		// INVISIBLE keeps the webview's layout space; only the postDelayed runnable in onResult
		// makes it visible again.
		webview.setVisibility(View.INVISIBLE);

		repository.load(webview, new TaskCallback<String>() {
			@Override
			public void onError(TaskError error) {
				getView().showError(error);
				getView().hideLoading();
			}

			@Override
			public void onResult(String html) {
				Document doc = Jsoup.parse(html);
				// remova os headers
				doc.getElementsByTag("header").remove();
				doc.getElementsByTag("iframe").remove();//Sem iframes!
				doc.getElementsByClass("ad-tag").remove();//Sem publicidade
				// tente remover alguns elementos inúteis
				try {
					// get(1) and get(0) throw when there are too few matches; the catch then skips
					// the rest of this block, while the ad removals below still run.
					doc.getElementsByClass("container").get(1).remove();
					Elements container = doc.getElementsByClass("trn-profile");
					Element profileHeader = doc.getElementsByClass("profile-header").get(0);
					if (profileHeader != null)
						getView().showHeader(profileHeader);
					// The header is passed to the view before it is detached from this document.
					profileHeader.remove();
					//Com estatísticas? mostre o card e apague os containers
					if (!container.text().contains("There are no stats available for this account")) {
						getView().showCard(doc.getElementsByClass("card-body").get(0));//A caixa com as informações
						container.get(0).child(0).remove();//Apague os conteiners
					}
				} catch (Exception e) {
					Log.e("aa",e.getMessage());
				}
				//Removidos os boxs, apague os ads
				Element topAd = doc.getElementById("top-ad");
				if (topAd != null)
					topAd.remove();
				doc.getElementsByClass("side-ad").remove();
				doc.getElementsByClass("row").remove();
				doc.getElementsByClass("visible-xs").remove();
				doc.getElementsByClass("card-tools").remove();
				// String.replace swaps every "</head>", injecting CSS that zeroes the top padding
				// and margin and hides the select fields.
				String cleanedHtml = doc.toString().replace("</head>",
						"<style> body { padding-top: 0px!important; } .content-container {margin-top: 0px!important;} .mdl-selectfield {display:none!important;}</style></head>");
				getView().showStyledHtml(cleanedHtml);
				webview.postDelayed(new Runnable() {
					@Override
					public final void run() {
						webview.setVisibility(View.VISIBLE);
						getView().hideLoading();
					}
				}, 1000L);
			}
		}, url);
	}
}
