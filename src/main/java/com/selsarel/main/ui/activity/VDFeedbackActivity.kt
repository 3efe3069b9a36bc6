/*
 * Runs a feedback screen that gathers a message, a contact, a feedback type, a log-upload checkbox
 * and screenshots, and hands them to the bound presenter. initView wires the views, and one shared
 * text watcher re-checks the submit button on every edit in either field. The presenter drives the
 * screen back through showFeedbackTypes, showScreenshots, showProgressDialog and onSubmitResult;
 * the last two share the fragment tag "feedback_progress_dialog". onStart restores a saved draft
 * and onStop saves one, and the account chooser (request code 1) fills the contact field. onCreate
 * also installs a global-layout listener that tracks keyboard visibility.
 */
package com.selsarel.main.ui.activity

import android.app.Activity
import callbacks.FeedbackOptionSelectedListener
import callbacks.ScreenshotDeleteClickListener

import keyboard.FeedbackKeyboardListener

import keyboardevent.KeyboardVisibilityLayoutListener
import keyboardevent.LayoutListenerUnregistrar
import keyboardevent.UnregisterLifecycleCallbacks

import listeners.CheckBoxLongClickListener
import listeners.EditorActionListener
import listeners.FeedbackAreaClickListener
import listeners.TitleBackClickListener

import handlers.ScreenshotClickListener

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import ads2.AdsManager
import com.bumptech.glide.Glide
import com.gcssloop.widget.RCRelativeLayout
import com.google.android.gms.common.GoogleApiAvailability
import com.welvelix.common.ui.dialog.ThinkDialogFragment
import com.welvelix.common.ui.dialog.ProgressDialogFragment
import com.welvelix.common.ui.view.TitleBar
import com.welvelix.feedback.ui.activity.BaseFeedbackActivity
import com.welvelix.feedback.ui.presenter.BaseFeedbackPresenter
import com.welvelix.feedback.model.FeedbackTopicInfo
import com.welvelix.feedback.ui.view.FeedbackTypeOptionsListView

import com.welvelix.feedback.business.FeedbackController

import java.io.File
import java.util.ArrayList

import app.logging.Logger2

import app.presenter.PresenterBinding

@PresenterBinding(BaseFeedbackPresenter::class)
open class VDFeedbackActivity : BaseFeedbackActivity() {

    /**
     * These lateinit views are assigned in initView, and reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentEditText: EditText
    lateinit var contactEditText: EditText
    lateinit var contactContainer: View
    lateinit var checkBox: CheckBox
    lateinit var feedbackTypeSelector: FeedbackTypeOptionsListView
    lateinit var screenshotContainer: LinearLayout
    lateinit var submitButton: Button
    lateinit var countText: TextView
    lateinit var scrollView: ScrollView

    /**
     * One editor-action listener instance is shared by both text fields.
     */
    val editorActionListener = EditorActionListener(this)
    /**
     * The same watcher instance is added to both fields, so an edit in either one re-runs the full
     * submit check.
     */
    val textWatcher = SubmitStateWatcher()

    inner class SubmitStateWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The enabled state is rebuilt from scratch after each change rather than patched for
            // the edited field.
            updateSubmitButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    final override fun getLayoutId(): Int = 2131558475

    /**
     * This cap feeds the counter text and decides whether showScreenshots appends the add tile.
     */
    final override fun getMaxScreenshotCount(): Int = 10

    final override fun initView() {
        contentEditText = findViewById(2131362344)
        contactEditText = findViewById(2131362343)
        contactContainer = findViewById(2131362345)
        
        // A click on this view closes the activity.
        findViewById<View>(2131364153).setOnClickListener { finish() }

        checkBox = findViewById(2131362168)
        checkBox.setOnLongClickListener(CheckBoxLongClickListener(this))
        if (Logger2.level <= 2) {
            checkBox.setText(2131953351)
        } else {
            checkBox.setText(2131953350)
        }

        feedbackTypeSelector = findViewById(2131364339)
        countText = findViewById(2131364166)
        // The counter starts at zero of the cap until showScreenshots rewrites it.
        countText.text = getString(2131952576, 0, getMaxScreenshotCount())
        
        feedbackTypeSelector.setOptionSelectedListener(FeedbackOptionSelectedListener(this))

        findViewById<View>(2131364336).setOnClickListener(FeedbackAreaClickListener(this))

        screenshotContainer = findViewById(2131363107)
        submitButton = findViewById(2131362118)
        submitButton.setOnClickListener { submitFeedback() }

        // Verbose logging was on: lower it and tell the user
        if (Logger2.level <= 2) {
            Logger2.setLevel(4)
            Toast.makeText(this, getString(2131952759), Toast.LENGTH_LONG).show()
        }

        // This prefills the message from the "content" extra; a missing extra sets empty text.
        intent?.let { intent ->
            val content = intent.getStringExtra("content")
            contentEditText.setText(content)
        }

        scrollView = findViewById(2131364338)
        contentEditText.setOnEditorActionListener(editorActionListener)
        contentEditText.addTextChangedListener(textWatcher)
        contactEditText.setOnEditorActionListener(editorActionListener)
        contactEditText.addTextChangedListener(textWatcher)
    }

    final override fun setupTitleBar() {
        val titleBar = findViewById<TitleBar>(2131364028)
        val configure = titleBar.configure
        configure.reset()
        configure.setElevation(0.0f)
        configure.setTitleText(TitleBar.TitleMode.View, 2131952359)
        configure.setTitleTextColor(ContextCompat.getColor(this, 2131100803))
        configure.setBackgroundColor(ContextCompat.getColor(this, 2131100733))
        configure.showBackButton(2131232817, TitleBackClickListener(this))
        configure.apply()
    }

    /**
     * A null list becomes an empty one, so the selector never receives null.
     */
    final override fun showFeedbackTypes(typeId: Int, types: ArrayList<FeedbackTopicInfo>?) {
        feedbackTypeSelector.updateOptions(typeId, types ?: ArrayList())
    }

    final override fun showScreenshots(screenshots: ArrayList<File>?) {
        // The strip is rebuilt from scratch on every call, so the tiles match exactly the list
        // passed in.
        screenshotContainer.removeAllViews()
        val inflater = LayoutInflater.from(this)
        // With a null list the count is 0 and the counter text is left unchanged, because it is
        // only rewritten inside the let block below.
        val count = screenshots?.size ?: 0
        
        screenshots?.let {
            countText.text = getString(2131952576, count, getMaxScreenshotCount())
            for (file in it) {
                val view = inflater.inflate(2131558846, screenshotContainer, false)
                // The File is stored as the tag of both the tile and its delete button, which lets
                // the shared click listeners tell which screenshot was tapped.
                view.tag = file
                view.setOnClickListener(ScreenshotClickListener(this))
                
                val imageView = view.findViewById<ImageView>(2131362964)
                val deleteView = view.findViewById<ImageView>(2131363028)
                deleteView.tag = file
                deleteView.setOnClickListener(ScreenshotDeleteClickListener(this))
                
                screenshotContainer.addView(view)
                
                val uri = Uri.fromFile(file)
                // A thumbnail is loaded only when FeedbackController's initCallback is set;
                // otherwise the tile is still added, just without an image.
                if (FeedbackController.getInstance(this).initCallback == null || uri == null || imageView == null) {
                    continue
                }
                Glide.with(this).load(uri).into(imageView)
            }
        }

        // Room left: append the "add screenshot" tile
        if (count < getMaxScreenshotCount()) {
            val addView = inflater.inflate(2131558845, screenshotContainer, false)
            val addImageView = addView.findViewById<ImageView>(2131362964)
            screenshotContainer.addView(addView)
            
            val border = addView.findViewById<RCRelativeLayout>(2131363776)
            border.setStrokeColor(ContextCompat.getColor(this, 2131100926))
            
            addImageView.setImageResource(2131231782)
            addImageView.setOnClickListener { chooseScreenshots() }
        }
    }

    final override fun onSubmitResult(success: Boolean) {
        // This looks the dialog up by the tag that showProgressDialog used.
        val dialog = supportFragmentManager.findFragmentByTag("feedback_progress_dialog") as DialogFragment?
        if (dialog != null) {
            // A ThinkDialogFragment goes through dismissSafely; any other DialogFragment is
            // dismissed directly, and an exception from that is swallowed.
            if (dialog is ThinkDialogFragment) {
                dialog.dismissSafely(this)
            } else {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                }
            }
        }

        if (success) {
            // The fields are cleared before finish, so the onStop that follows saves an empty
            // draft instead of the sent text.
            contentEditText.setText(null)
            contactEditText.setText(null)
            showToast(getString(2131953405))
            finish()
        } else {
            showToast(getString(2131953398))
        }
    }

    final override fun showProgressDialog(message: String?) {
        val context: Context = applicationContext
        val fragment = ProgressDialogFragment.Builder(context)
            .setMessage(message ?: context.getString(2131953090))
            .setCancelable(false)
            .create()
        fragment.show(supportFragmentManager, "feedback_progress_dialog")
    }

    final override fun loadAds() {
        AdsManager.getInstance().startLoading()
    }

    fun chooseGoogleAccount() {
        // isGooglePlayServicesAvailable returns 0 (ConnectionResult.SUCCESS) only when Play
        // services is usable; any other result aborts here.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(applicationContext) != 0) return
        
        // Below API 26 nothing happens. The chooser only lists accounts of type "com.google", and
        // request code 1 is matched in onActivityResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivityForResult(
                AccountManager.newChooseAccountIntent(
                    null, null, arrayOf("com.google"),
                    getString(2131953054), null, null, null
                ), 1
            )
        }
    }

    /**
     * Hands the text, contact, chosen type and the "upload logs" box to the presenter, which sends
     * them with the screenshots.
     */
    fun submitFeedback() {
        // Both strings are trimmed and nothing is validated here; the button that calls this is
        // enabled only after updateSubmitButton passes every check.
        presenter.submit(
            contentEditText.text.toString().trim(),
            contactEditText.text.toString().trim(),
            feedbackTypeSelector.selectedFeedbackTypeInfo,
            checkBox.isChecked
        )
    }

    fun updateSubmitButton() {
        // The button starts out disabled and every failing check returns early, so it ends up
        // enabled only when all checks pass.
        submitButton.apply {
            isEnabled = false
            setBackgroundResource(2131232657)
        }
        
        val content = contentEditText.text.toString().trim()
        // The message must be at least 10 characters after trimming: "  hello  " trims to 5 and
        // keeps the button disabled.
        if (TextUtils.isEmpty(content) || content.length < 10) return
        
        val contact = contactEditText.text.toString().trim()
        if (TextUtils.isEmpty(contact)) return
        
        // The contact must match either the email pattern or the phone pattern; text that matches
        // neither stops here.
        if (!Patterns.EMAIL_ADDRESS.matcher(contact).matches() && !Patterns.PHONE.matcher(contact).matches()) return
        
        // A selected type is required only when the selector holds a non-empty option list; with
        // no options, no selection is needed.
        if (feedbackTypeSelector.getFeedbackTypeInfos() != null && feedbackTypeSelector.getFeedbackTypeInfos().size > 0 && feedbackTypeSelector.selectedFeedbackTypeInfo == null) return
        
        submitButton.apply {
            setEnabled(true)
            setBackgroundResource(2131232732)
        }
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 is the account chooser. "authAccount" carries the chosen account name, and a
        // cancelled pick leaves the field unchanged. Any other code goes to super.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val account = data!!.getStringExtra("authAccount")
                contactEditText.setText(account)
            }
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Like initView, this prefills from the "content" extra, but only when the extra is
        // non-null.
        val content = intent.getStringExtra("content")
        if (content != null) {
            contentEditText.setText(content)
        }
        
        // Keyboard visibility tracking needs a resizable window
        val helper = FeedbackKeyboardListener(this)
        val softInputMode = window.attributes.softInputMode
        // Masking with 0x30 isolates the adjust bits; a value of 48 is SOFT_INPUT_ADJUST_NOTHING,
        // under which the window never resizes, so this throws.
        if (softInputMode and 0x30 == 48) {
            throw IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized".toString())
        }
        
        val contentView = findViewById<View>(android.R.id.content)
        // The listener is attached to the root view's tree observer, so it sees every layout pass
        // of the window.
        val parent = (contentView as ViewGroup).rootView
        val listener = KeyboardVisibilityLayoutListener(this, helper)
        parent.viewTreeObserver.addOnGlobalLayoutListener(listener)
        
        // The listener and this activity are handed to UnregisterLifecycleCallbacks, registered on
        // the application, which removes the listener through LayoutListenerUnregistrar.
        application.registerActivityLifecycleCallbacks(
            UnregisterLifecycleCallbacks(LayoutListenerUnregistrar(this, listener), this)
        )
    }

    final override fun onStart() {
        super.onStart()
        
        // The draft pair holds the message first and the contact second. A null draft restores
        // nothing, including the account fallback below.
        val draft = presenter.loadDraft()
        draft?.let {
            val content = it.first
            val contact = it.second
            
            // An empty saved message leaves whatever the intent extra put in the field.
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setText(content)
            }
            
            if (!TextUtils.isEmpty(contact)) {
                contactEditText.setText(contact)
            } else {
                // When no contact was saved, initCallback's contactAccount is used if it is
                // non-empty.
                val account: String? = FeedbackController.getInstance(this).initCallback?.contactAccount
                if (!TextUtils.isEmpty(account)) {
                    contactEditText.setText(account)
                }
            }
        }
    }

    final override fun onStop() {
        // The trimmed text is saved before super.onStop; after a successful submit both values are
        // empty.
        val content = contentEditText.text.toString().trim()
        val contact = contactEditText.text.toString().trim()
        presenter.saveDraft(content, contact)
        super.onStop()
    }

    companion object {
        @JvmField
        val LOG = Logger2("VDFeedbackActivity")
    }
}
