/*
 * Coordinates several custom keyboard panels for editing a text item and routes keyboard events to
 * the right listeners. The panels are supplied once through setKeyboardView. Each show method
 * picks one panel as the current view, sets the edit listener and any panel listeners, and starts
 * its show animation. Events arrive through an observer on the shared EventObservable: text
 * changes and confirms go to the current panel and the edit listener, while system keyboard show
 * and hide go to the system listener. The observer receives events only between
 * registerKeyboardListener and unregisterKeyboardListener.
 */
package us.renbenix.puzzle.module.jigsaw.keyboard;

import android.view.View;

import java.util.Observable;
import java.util.Observer;

import us.renbenix.common.log.L;
import us.renbenix.puzzle.appbase.event.EventObservable;
import us.renbenix.puzzle.module.KeyboardActivity;
import us.renbenix.puzzle.module.view.keyboard.AlignView;
import us.renbenix.puzzle.module.view.keyboard.BaseEditView;
import us.renbenix.puzzle.module.view.keyboard.BaseKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.ColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontAlignColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontColorKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.FontKeyboardView;
import us.renbenix.puzzle.module.view.keyboard.KeyboardDetector;
import us.renbenix.puzzle.module.view.keyboard.KeyboardEditView;

public class KeyboardManager {
    private KeyboardDetector.OnKeyboardListener mOnSystemKeyboardListener;
    private OnEditChangeListener mOnEditChangeListener;
    /**
     * Last panel passed to showKeyboardView. Save, restore, system keyboard and text updates all
     * act on it, and do nothing while it is null.
     */
    private BaseKeyboardView mCurrentView;

    private FontColorKeyboardView mFontColorKeyboardView;
    private FontKeyboardView mFontKeyboardView;
    private ColorKeyboardView mColorKeyboardView;
    private FontAlignColorKeyboardView mFontColorStyleKeyboardView;
    private View mClickView;

    /**
     * The singleton holds this manager's observer until unregisterKeyboardListener is called, so
     * the two calls need to be paired.
     */
    public void registerKeyboardListener(){
        EventObservable.getInstance().addObserver(mKeyboardObserver);
    }

    public void unregisterKeyboardListener(){
        EventObservable.getInstance().deleteObserver(mKeyboardObserver);
    }

    /**
     * 组件中点击将要被编辑的文字组件
     */
    public void setClickView(View currentView){
        L.i("KeyboardManager :setClickView: view = " + currentView);
        mClickView = currentView;
    }

    /**
     * Shows the font panel with the system keyboard. If the panel was never supplied nothing is
     * shown, but the listener is still replaced.
     */
    public void showTextKeyboard(OnEditChangeListener listener){
        setOnEditChangeListener(listener);
        showKeyboardView(mFontKeyboardView,true);
    }


    /**
     * A null panel leaves the previous current view in place, so later text events keep going to
     * it.
     */
    private void showKeyboardView(BaseKeyboardView keyboardView,boolean useSystemKeyboard){
        if(keyboardView != null){
            mCurrentView = keyboardView;
            mCurrentView.showKeyboardWhitAnim(useSystemKeyboard);
        }
    }

    public void setOnEditChangeListener(OnEditChangeListener listener){
        mOnEditChangeListener = listener;
    }


    public void onSaveKeyboardState(BaseKeyboardView.KeyboardState keyboardState){
        if(mCurrentView != null){
            mCurrentView.onSaveKeyboardState(keyboardState);
        }
    }

    public void onRestoreKeyboardState(BaseKeyboardView.KeyboardState keyboardState){
        if(mCurrentView != null){
            mCurrentView.onRestoreKeyboardState(keyboardState);
        }
    }

    /**
     * Restores the passed state and sets the three panel listeners before showing, so the panel
     * opens already configured. It is shown without the system keyboard.
     */
    public void showFontColorStyleKeyboard(OnEditChangeListener mOnEditChangeListener,
                                           BaseKeyboardView.OnKeyboardListener mOnKeyboardListener,
                                           FontColorKeyboardView.OnContentListener onKeyboardContentListener,
                                           AlignView.OnAlignListener onFontStyleListener,
                                           FontAlignColorKeyboardView.FontAlignColorKeyboardState state){
        if(mFontColorStyleKeyboardView != null){
            mFontColorStyleKeyboardView.onRestoreKeyboardState(state);
            mFontColorStyleKeyboardView.setOnKeyboardListener(mOnKeyboardListener);
            mFontColorStyleKeyboardView.setOnContentListener(onKeyboardContentListener);
            mFontColorStyleKeyboardView.setOnAlignListener(onFontStyleListener);
        }
        setOnEditChangeListener(mOnEditChangeListener);
        showKeyboardView(mFontColorStyleKeyboardView,false);
    }

    /**
     * Unlike the other show methods, this does not check the font panel for null, so calling it
     * before setKeyboardView throws NullPointerException.
     */
    public void showFontKeyboardView(OnEditChangeListener listener,FontKeyboardView.FontKeyboardState state){
        setOnEditChangeListener(listener);
        mFontKeyboardView.onRestoreKeyboardState(state);
        showKeyboardView(mFontKeyboardView, true);
    }

    public void hideFontColorStyleKeyboard(){
        if(mFontColorStyleKeyboardView != null){
            mFontColorStyleKeyboardView.hideKeyboardWhitAnim();
        }
    }

    public void showSystemKeyboard(){
        if(mCurrentView != null){
            mCurrentView.showSystemKeyboard();
        }
    }

    public void showFontColorKeyboard(OnEditChangeListener listener,FontColorKeyboardView.OnContentListener onKeyboardContentListener){
        if(mFontColorKeyboardView != null){
            mFontColorKeyboardView.setOnContentListener(onKeyboardContentListener);
        }
        setOnEditChangeListener(listener);
        showKeyboardView(mFontColorKeyboardView,false);
    }

    public void setKeyboardView(FontColorKeyboardView fontColorKeyboardView, FontKeyboardView fontKeyboardView, ColorKeyboardView colorKeyboardView, FontAlignColorKeyboardView fontColorStyleKeyboardView) {
        mFontColorKeyboardView = fontColorKeyboardView;
        mFontKeyboardView = fontKeyboardView;
        mColorKeyboardView = colorKeyboardView;
        mFontColorStyleKeyboardView = fontColorStyleKeyboardView;
    }


    public void setSystemKeyboardListener(KeyboardDetector.OnKeyboardListener onKeyboardListener) {
        mOnSystemKeyboardListener = onKeyboardListener;
    }

    public View getClickView() {
        return mClickView;
    }

    /**
     * Checks only the font, align and colour panel; other visible panels do not count.
     */
    public boolean isShow() {
        return (mFontColorStyleKeyboardView != null && mFontColorStyleKeyboardView.getVisibility() == View.VISIBLE);
    }

    /**
     * Sends a newly built confirm event down the same path as one from the observer. The current
     * panel gets that event's text field and the listener gets onEditConfirm.
     */
    public void clickConfirm() {
        KeyboardEditView.TextConfirmEvent event = new KeyboardEditView.TextConfirmEvent();
        preformTextConfirm(event);
    }

    /**
     * Hides only the font, align and colour panel and the font panel; the font and colour panel is
     * left as it is.
     */
    public void quit() {
        if(mFontColorStyleKeyboardView != null){
            mFontColorStyleKeyboardView.hideKeyboardWhitAnim();
        }
        if(mFontKeyboardView != null){
            mFontKeyboardView.hideKeyboardWhitAnim();
        }
    }


    /**
     * Each instanceof check is separate, so an event is dispatched by its type, and events of any
     * other type are ignored.
     */
    private Observer mKeyboardObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            if(data instanceof BaseEditView.TextChangeEvent) {
                preformTextChanged((BaseEditView.TextChangeEvent)data);
            }
            if(data instanceof KeyboardEditView.TextConfirmEvent) {
                preformTextConfirm((KeyboardEditView.TextConfirmEvent)data);
            }
            if(data instanceof KeyboardActivity.KeyboardShowEvent) {
                preformShowSystem((KeyboardActivity.KeyboardShowEvent)data);
            }
            if(data instanceof KeyboardActivity.KeyboardHideEvent) {
                preformHideSystem((KeyboardActivity.KeyboardHideEvent)data);
            }
        }
    };

    /**
     * Updates the current panel's text first, then passes the same text to the edit listener.
     */
    private void preformTextChanged(BaseEditView.TextChangeEvent event) {
        L.i("KeyboardManager :preformTextChanged: text = " + event.text);
        if(mCurrentView != null){
            mCurrentView.setEditText(event.text);
        }
        if(mOnEditChangeListener != null){
            mOnEditChangeListener.onEditChanged(event.text);
        }
    }

    private void preformTextConfirm(KeyboardEditView.TextConfirmEvent event) {
        L.i("KeyboardManager :preformTextConfirm:");
        if(mCurrentView != null){
            mCurrentView.setEditText(event.text);
        }
        if(mOnEditChangeListener != null){
            mOnEditChangeListener.onEditConfirm();
        }
    }

    /**
     * Forwards the keyboard height reported by the event. With no system listener set, the event
     * is only logged.
     */
    private void preformShowSystem(KeyboardActivity.KeyboardShowEvent event) {
        L.i("KeyboardManager :preformShowSystem: height = " + event.height);
        if(mOnSystemKeyboardListener != null) {
            mOnSystemKeyboardListener.showKeyboard(event.height);
        }
    }

    private void preformHideSystem(KeyboardActivity.KeyboardHideEvent event) {
        L.i("KeyboardManager :preformHideSystem: height = " + event.height);
        if(mOnSystemKeyboardListener != null) {
            mOnSystemKeyboardListener.hideKeyboard(event.height);
        }
    }

    /**
     * Callback for the text being edited: onEditChanged receives each new text from change events,
     * and onEditConfirm is called on confirm without the text.
     */
    public interface OnEditChangeListener{
        void onEditChanged(String content);
        void onEditConfirm();
    }
}
