package com.selsarel.main.business;

import android.content.Context;

import com.selsarel.main.business.exception.ThinkAccountApiException;
import com.welvelix.common.ThLog;

import java.io.IOException;

/**
 * Process-wide singleton holding only the application context. It forwards calls to
 * ThinkAccountApi.
 */
public class ThinkEmailController {
    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("3307060A34221B06060327300902150003083A15"));

    private static volatile ThinkEmailController gInstance;

    private Context mAppContext;

    private ThinkEmailController(Context context) {
        mAppContext = context.getApplicationContext();
    }

    /**
     * gInstance is volatile, so this double-checked lock publishes a fully constructed
     * instance. The first caller's context is kept, and later contexts are ignored.
     */
    public static ThinkEmailController getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ThinkEmailController.class) {
                if (gInstance == null) {
                    gInstance = new ThinkEmailController(context);
                }
            }
        }

        return gInstance;
    }

    /**
     * it may take time to verify code, it blocks thread
     *
     * @param email            the email the code was sent to
     * @param verificationCode the code to verify
     * @throws ThinkAccountApiException
     * @throws IOException
     */
    public boolean verifyCode(String email, String verificationCode) throws ThinkAccountApiException, IOException {
        gDebug.d("==> verifyCode: " + verificationCode);
        return ThinkAccountApi.verifyCode(mAppContext, email, verificationCode);
    }


    /**
     * send verification email by cloud account interface
     *
     * @param emailAccount the email to send the code to
     * @throws ThinkAccountApiException
     * @throws IOException
     */
    public boolean sendVerificationCodeForVerifyEmail(String emailAccount) throws ThinkAccountApiException, IOException {
        // Blocks on network I/O with up to 10-second timeouts per phase, so it must not run on the
        // main thread.
        return ThinkAccountApi.sendVerifyCodeEmail(mAppContext, emailAccount);
    }


}
