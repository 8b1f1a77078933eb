/*
 * Binds MainActivity's view fields to its layout. bind looks up each required view by id under the
 * given source, casts it to the field's type and stores it on the target. unbind clears exactly
 * the fields bind assigned. bind has to run after the layout exists, because a missing required
 * view makes ButterKnife throw, and the quoted field text becomes part of that error.
 */
package com.beldatix.ClaimEthereumFree;

import android.view.View;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends com.beldatix.ClaimEthereumFree.MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view and assigns it. The quoted description is used only in the
   * error raised when the view is absent or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.circle_progress, "field 'CirPro'");
    target.CirPro = finder.castView(view, R.id.circle_progress, "field 'CirPro'");
    view = finder.findRequiredView(source, R.id.btnClain, "field 'btnClain'");
    target.btnClain = finder.castView(view, R.id.btnClain, "field 'btnClain'");
    view = finder.findRequiredView(source, R.id.btnComment, "field 'btnComment'");
    target.btnComment = finder.castView(view, R.id.btnComment, "field 'btnComment'");
    view = finder.findRequiredView(source, R.id.btnSetting, "field 'btnSetting'");
    target.btnSetting = finder.castView(view, R.id.btnSetting, "field 'btnSetting'");
    view = finder.findRequiredView(source, R.id.btnWithDraw, "field 'btnWithDraw'");
    target.btnWithDraw = finder.castView(view, R.id.btnWithDraw, "field 'btnWithDraw'");
    view = finder.findRequiredView(source, R.id.btnCompetion, "field 'btnCompetion'");
    target.btnCompetion = finder.castView(view, R.id.btnCompetion, "field 'btnCompetion'");
    view = finder.findRequiredView(source, R.id.btnTrans, "field 'btnTrans'");
    target.btnTrans = finder.castView(view, R.id.btnTrans, "field 'btnTrans'");
    view = finder.findRequiredView(source, R.id.btnInvite, "field 'btnInvite'");
    target.btnInvite = finder.castView(view, R.id.btnInvite, "field 'btnInvite'");
    view = finder.findRequiredView(source, R.id.btnRecentProof, "field 'btnRecentProof'");
    target.btnRecentProof = finder.castView(view, R.id.btnRecentProof, "field 'btnRecentProof'");
    // The layout id is adViewWebDetail, while the field it fills is adView.
    view = finder.findRequiredView(source, R.id.adViewWebDetail, "field 'adView'");
    target.adView = finder.castView(view, R.id.adViewWebDetail, "field 'adView'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds its views. The fields stay
   * null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.CirPro = null;
    target.btnClain = null;
    target.btnComment = null;
    target.btnSetting = null;
    target.btnWithDraw = null;
    target.btnCompetion = null;
    target.btnTrans = null;
    target.btnInvite = null;
    target.btnRecentProof = null;
    target.adView = null;
  }
}
