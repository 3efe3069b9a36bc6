/*
 * One click listener serves three screens and branches on the variant given at construction.
 * Variant 0 opens a sleep timer sheet for the current player, and 1 submits the typed security
 * answer for checking. Other values play the previous item in the cast web video activity. Each
 * branch casts the target to the type its variant expects.
 */
package app.player.fullscreen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

import app.logging.Logger2;
import app.media.FeedbackAnswer;
import com.selsarel.main.model.SecurityQuestionInfo;
import floatingwindow.TimerSheetView;
import videoplayer.VideoPlayerController;

public final class DialogClickListener implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(Object object, int variant) {
        this.kind = variant;
        this.target = object;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                SpeedMenuHolder holder = (SpeedMenuHolder) target;
                // The sheet needs a host, an activity and a player; if any one is missing, the
                // click ends silently.
                if (holder.host == null) {
                    return;
                }
                FragmentActivity activity = holder.host.getActivity();
                if (activity == null) {
                    return;
                }
                VideoPlayerController controller = holder.getPlayer();
                if (controller == null) {
                    return;
                }
                TimerSheetView sheet = new TimerSheetView(activity);
                sheet.setSleepTimerController(controller);
                // The sheet reads playback position through a provider bound to the holder. Its
                // callback refreshes the holder's timer button.
                sheet.setVideoPlayerInfoProvider(new PlayerPositionProvider(holder));
                sheet.setTimerSheetCallback(() -> holder.updateTimerButton());
                sheet.show();
                return;
            }
            case 1: {
                VerifySecurityQuestionActivity verifySecurityQuestionActivity = (VerifySecurityQuestionActivity) target;
                String answer = verifySecurityQuestionActivity.answerEditText.getText().toString();
                // This can be null, in which case code 0 is sent with the answer.
                FeedbackAnswer question = verifySecurityQuestionActivity.question;
                // As the screen's own verify button does: the answer goes with the stored question's code.
                SecurityQuestionInfo checked = new SecurityQuestionInfo(question == null ? 0 : question.code);
                checked.setAnswerText(answer);
                verifySecurityQuestionActivity.getPresenter().checkSecurityQuestionInfo(checked);
                return;
            }
            default: {
                CastWebVideoActivity castWebVideoActivity = (CastWebVideoActivity) target;
                Logger2 logger = CastWebVideoActivity.LOG;
                castWebVideoActivity.playPrevious();
                return;
            }
        }
    }
}
