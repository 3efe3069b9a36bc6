/*
 * Shows one of six fixed security questions in a clickable field. Codes 1 to 6 map to string
 * resources in getQuestionText. The list is built in code order, so index i holds code i + 1.
 * setDefaultQuestionCode selects a question by code and shows its text, and
 * getSelectedSecurityQuestionInfo returns the selection. Clicks go to ClickListenerWrapper, and
 * the last known width is stored in mWidth.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ironsource.adqualitysdk.sdk.R;

import app.media.FeedbackAnswer;

import app.callbacks2.ClickListenerWrapper;

import java.util.ArrayList;

public class SecurityQuestionView extends RelativeLayout {

  public static final int DEFAULT_CODE = 0;

  //问题文本控件
  public final TextView mQuestionTextView;
  //Popup弹窗
  public PopupWindow mPopupWindow = new PopupWindow();
  //所有问题
  public final ArrayList<FeedbackAnswer> mQuestions = new ArrayList<>();

  /**
   * Index into mQuestions; it starts at 0, which is the code 1 question.
   */
  public int mSelectedIndex;
  public int mDefaultQuestionCode;

  public int mWidth;


  public SecurityQuestionView(Context context, AttributeSet attrs) {
    super(context, attrs);

    //初始化所有问题
    mQuestions.add(new FeedbackAnswer(getQuestionText(1, context), 1));
    mQuestions.add(new FeedbackAnswer(getQuestionText(2, context), 2));
    mQuestions.add(new FeedbackAnswer(getQuestionText(3, context), 3));
    mQuestions.add(new FeedbackAnswer(getQuestionText(4, context), 4));
    mQuestions.add(new FeedbackAnswer(getQuestionText(5, context), 5));
    mQuestions.add(new FeedbackAnswer(getQuestionText(6, context), 6));

    View view = LayoutInflater.from(context)
        .inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.view_custom_security_question, this, true);
    mQuestionTextView = view.findViewById(R.id.textView);
    // The wrapper gets this view and the context along with the value 2.
    this.setOnClickListener(new ClickListenerWrapper(2, this, context));
  }

  /**
   * Any code outside 1 to 6 yields an empty string rather than an exception.
   */
  public static String getQuestionText(int code, Context context){
    int resId;
    switch (code) {
      case 1:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_1;
        break;
      case 2:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_2;
        break;
      case 3:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_3;
        break;
      case 4:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_4;
        break;
      case 5:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_5;
        break;
      case 6:
        resId = oneplayer.local.web.video.player.downloader.vault.R.string.security_question_6;
        break;
      default:
        return "";
    }

    return context.getString(resId);
  }

  public FeedbackAnswer getSelectedSecurityQuestionInfo(){
    // An index past the list gives a fresh answer with an empty key and the default code instead
    // of an entry from the list.
    if (mSelectedIndex < mQuestions.size()) {
      return mQuestions.get(mSelectedIndex);
    }
    FeedbackAnswer defaultAnswer = new FeedbackAnswer(0);
    defaultAnswer.key = "";
    defaultAnswer.code = mDefaultQuestionCode;
    return defaultAnswer;
  }


  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    mWidth = w;
  }

  public void setDefaultQuestionCode(int defaultQuestionCode){
    mDefaultQuestionCode = defaultQuestionCode;
    // For example, code 3 selects index 2. A code with no match leaves the old index in place.
    for (int i = 0; i < mQuestions.size(); i++) {
      FeedbackAnswer questionInfo = mQuestions.get(i);
      if (questionInfo.code == mDefaultQuestionCode) {
        mSelectedIndex = i;
        break;
      }
    }

    if(mQuestionTextView !=null) {
      // The text comes straight from the code, so an unmatched code shows an empty string.
      mQuestionTextView.setText(getQuestionText(defaultQuestionCode, getContext()));
    }
  }


}
