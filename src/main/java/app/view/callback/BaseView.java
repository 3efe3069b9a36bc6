/*
 * View contract that receives a list of videos to show and supplies a Context.
 */
package app.view.callback;

import android.content.Context;

import java.util.ArrayList;

import app.mvp.MvpView;

public interface BaseView extends MvpView {
    void showVideos(ArrayList items);
    Context getContext();
}
