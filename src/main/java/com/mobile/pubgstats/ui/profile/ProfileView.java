/*
 * Callbacks that ProfilePresenter invokes after a successful load: showHeader, then showCard when
 * stats exist, then showStyledHtml with the cleaned page.
 */
package com.mobile.pubgstats.ui.profile;

import com.mobile.pubgstats.base.view.ViewContract;

import org.jsoup.nodes.Element;

public interface ProfileView extends ViewContract<ProfilePresenter> {

    public void showStyledHtml(String html);

    public void showCard(Element card);

    public void showHeader(Element header);
}
