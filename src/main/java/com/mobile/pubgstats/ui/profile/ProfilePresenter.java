package com.mobile.pubgstats.ui.profile;

import a.g.e;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.mobile.pubgstats.base.PresenterBase;
import com.mobile.pubgstats.data.repository.ProfileRepository;

import org.jsoup.nodes.f;
import org.jsoup.nodes.h;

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
		// The WebView stays hidden while the page is rewritten; on error it stays hidden.
		webview.setVisibility(View.INVISIBLE);

		repository.load(webview, new b.a.a.b_2<String>() {
			@Override
			public void a(b.a.a.c error) {
				getView().showError(error);
				getView().hideLoading();
			}

			@Override
			public void a(String html) {
				f doc = org.a.a_2.a(html);
				// remova os headers
				doc.a("header").e();
				doc.a("iframe").e();//Sem iframes!
				doc.c("ad-tag").e();//Sem publicidade
				// tente remover alguns elementos inúteis
				try {
					// Expects at least two "container" and one "profile-header" element; if either
					// is missing, the rest of this block is skipped.
					doc.c("container").get(1).w();
					org.a.c.b_2 container = doc.c("trn-profile");
					h profileHeader = doc.c("profile-header").get(0);
					if (profileHeader != null)
						getView().showHeader(profileHeader);
					profileHeader.w();
					//Com estatísticas? mostre o card e apague os containers
					if (!e.a(container.c(), "There are no stats available for this account", false, 2, null)) {
						getView().showCard(doc.c("card-body").get(0));//A caixa com as informações
						container.get(0).a(0).w();//Apague os conteiners
					}
				} catch (Exception e) {
					Log.e("aa",e.getMessage());
				}
				//Removidos os boxs, apague os ads
				h topAd = doc.b("top-ad");
				if (topAd != null)
					topAd.w();
				doc.c("side-ad").e();
				doc.c("row").e();
				doc.c("visible-xs").e();
				doc.c("card-tools").e();
				// The style is injected just before </head> to drop the top padding and margin and
				// hide .mdl-selectfield.
				String cleanedHtml = e.a(doc.toString(), "</head>",
						"<style> body { padding-top: 0px!important; } .content-container {margin-top: 0px!important;} .mdl-selectfield {display:none!important;}</style></head>", false, 4, null);
				getView().showStyledHtml(cleanedHtml);
				// The WebView shows again, and loading ends, 1000 ms after the styled HTML is
				// handed over.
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
