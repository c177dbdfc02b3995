/*
 * Text-entry screen whose editor view class is chosen by the caller. It relays text, confirm and
 * keyboard events to the rest of the app through EventObservable. launch packs the editor class
 * name, the starting text, the font path and the color into the intent. onCreateImpl builds the
 * editor by reflection, then applies those extras and attaches listeners. A KeyboardDetector on
 * the window's decor view reports the soft keyboard while the activity is resumed, and a hide
 * report above the height limit finishes the activity.
 */
package us.renbenix.puzzle.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.lang.reflect.Constructor;

import us.renbenix.common.log.L;
import us.renbenix.fonts.FontManager;
import us.renbenix.puzzle.appbase.BaseActivity;
import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.appbase.tools.AnimationTools;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.tools.KeyboardTools;
import us.renbenix.puzzle.module.view.keyboard.BaseEditView;
import us.renbenix.puzzle.module.view.keyboard.KeyboardDetector;
import us.renbenix.puzzle.module.view.keyboard.KeyboardEditView;

public class KeyboardActivity extends BaseActivity {

    public static final String KEYBOARD_UI_KEY = "keyboard_ui_key";
    public static final String KEYBOARD_TEXT_KEY = "keyboard_text_key";
    public static final String KEYBOARD_FONT_KEY = "keyboard_font_key";
    public static final String KEYBOARD_COLOR_KEY = "keyboard_color_key";

    private BaseEditView   mBaseEditView;
    private KeyboardDetector  mKeyboardDetector;


    /**
     * keyboardUI must be the fully qualified name of a BaseEditView subclass with a public
     * constructor that takes a Context, because initKeyboardView instantiates it through
     * Class.forName.
     */
    public static void launch (Context context,String keyboardUI,String text,String fontPath,int color) {
        Intent intent = new Intent(context,KeyboardActivity.class);
        intent.putExtra(KEYBOARD_UI_KEY,keyboardUI);
        intent.putExtra(KEYBOARD_TEXT_KEY,text);
        intent.putExtra(KEYBOARD_FONT_KEY,fontPath);
        intent.putExtra(KEYBOARD_COLOR_KEY,color);
        context.startActivity(intent);
    }




    @Override
    protected void onCreateImpl(@Nullable Bundle savedInstanceState) {
        // The editor view has to exist before initKeyboardData configures it, so the two init
        // calls run in this order.
        setContentView(R.layout.activity_keyboard);
        initKeyboardView();
        initKeyboardData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits reports to the time the activity is
        // in the foreground. The listener is added once in initKeyboardData and removed in
        // onDestroyImpl.
        mKeyboardDetector.registerKeyboardDetector();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKeyboardDetector.unregisterKeyboardDetector();
    }

    @Override
    protected void onDestroyImpl() {
        mKeyboardDetector.removeOnKeyboardListener(mOnKeyboardListener);
    }

    private void initKeyboardView() {
        try {
            // If the name is null or unknown, the class lacks a Context constructor, or the
            // instance is not a BaseEditView, the exception is printed and mBaseEditView stays
            // null.
            String keyboardName = getIntent().getStringExtra(KEYBOARD_UI_KEY);
            Class<?> voiceClass = Class.forName(keyboardName);
            Constructor<?> constructor = voiceClass.getConstructor(Context.class);
            mBaseEditView = (BaseEditView) constructor.newInstance(this);
            RelativeLayout rootGroup  = (RelativeLayout) ViewTools.findViewById(this,R.id.keyboard_container);
            // The editor gets full width and its content height, pinned to the bottom of
            // keyboard_container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootGroup.addView(mBaseEditView,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initKeyboardData() {
        mKeyboardDetector = new KeyboardDetector(getWindow().getDecorView());
        mKeyboardDetector.addOnKeyboardListener(mOnKeyboardListener);
        // The color falls back to black when the extra is missing. A font is applied only when a
        // path is given and FontManager returns a typeface for it; otherwise the editor keeps its
        // own typeface.
        mBaseEditView.setEditColor(getIntent().getIntExtra(KEYBOARD_COLOR_KEY, Color.BLACK));
        String fontPath = getIntent().getStringExtra(KEYBOARD_FONT_KEY);
        String txet = getIntent().getStringExtra(KEYBOARD_TEXT_KEY);
        mBaseEditView.setEditText(txet);
        mBaseEditView.setOnTextChangeListener(mOnTextChangeListener);
        if(!TextUtils.isEmpty(fontPath)) {
            Typeface typeface = FontManager.getInstance().getTypeface(fontPath);
            if(typeface != null) {
                mBaseEditView.setEditTypeface(typeface);
            }

        }
        // Only a KeyboardEditView has a confirm action, so other editors never post a
        // TextConfirmEvent.
        if(mBaseEditView instanceof  KeyboardEditView) {
            ((KeyboardEditView) mBaseEditView).setOnTextConfirmListener(mOnTextConfirmListener);
        }
        // The editor fades from fully transparent to opaque with a duration of 300 and no end
        // callback.
        AnimationTools.animAlpha(mBaseEditView,0.0f,1.0f,300,null);
    }

    /**
     * Every change is posted as a TextChangeEvent, so observers receive each intermediate text and
     * not only the final one.
     */
    private BaseEditView.OnTextChangeListener mOnTextChangeListener = new BaseEditView.OnTextChangeListener() {
        @Override
        public void onTextChanged(String text) {
            BaseEditView.TextChangeEvent  textChangeEvent = new BaseEditView.TextChangeEvent();
            textChangeEvent.text = text;
            EventObservable.getInstance().setChanged();
            EventObservable.getInstance().notifyObservers(textChangeEvent);
        }
    };

    private KeyboardEditView.OnTextConfirmListener mOnTextConfirmListener = new KeyboardEditView.OnTextConfirmListener() {
        @Override
        public void onTextConfirm(String text) {
            KeyboardEditView.TextConfirmEvent  textConfirmEvent = new KeyboardEditView.TextConfirmEvent();
            textConfirmEvent.text = text;
            EventObservable.getInstance().setChanged();
            EventObservable.getInstance().notifyObservers(textConfirmEvent);
            // After the confirmed text is posted, the system keyboard is hidden. The resulting
            // hide report can then finish the activity through mOnKeyboardListener.
            KeyboardTools.hideSystemKeyboard(getApplicationContext(), mBaseEditView);
        }
    };



    private KeyboardDetector.OnKeyboardListener mOnKeyboardListener = new KeyboardDetector.OnKeyboardListener() {
        @Override
        public void showKeyboard(int height) {
            // Heights at or below KeyboardTools.KEYBOARD_HEIGHT_LIMIT produce no event, in both
            // showKeyboard and hideKeyboard.
            if(height > KeyboardTools.KEYBOARD_HEIGHT_LIMIT) {
                L.i("KeyboardActivity :showKeyboard: height = " + height);
                KeyboardShowEvent keyboardShowEvent = new KeyboardShowEvent();
                keyboardShowEvent.height = height;
                EventObservable.getInstance().setChanged();
                EventObservable.getInstance().notifyObservers(keyboardShowEvent);
            }
        }

        @Override
        public void hideKeyboard(int height) {
            if(height > KeyboardTools.KEYBOARD_HEIGHT_LIMIT) {
                L.i("KeyboardActivity :hideKeyboard: height = " + height);
                KeyboardHideEvent keyboardHideEvent = new KeyboardHideEvent();
                keyboardHideEvent.height = height;
                EventObservable.getInstance().setChanged();
                EventObservable.getInstance().notifyObservers(keyboardHideEvent);
                // The screen closes only after observers have received the KeyboardHideEvent.
                finish();
            }
        }
    };



    /**
     * Event payloads posted on EventObservable. height is the value reported by KeyboardDetector
     * and is always above KEYBOARD_HEIGHT_LIMIT.
     */
    public static class KeyboardShowEvent {
        public int  height;
    }
    public static class KeyboardHideEvent {
        public int  height;
    }
}
