/*
 * Builds a keyboard panel whose font and color tabs flip a ViewAnimator between a FontView and a
 * ColorView. It also wires buttons that open the system text keyboard, add content and hide the
 * panel. The constructor runs inflate, then initFontColorKeyboardView to bind views and restore
 * state, then initFontColorKeyboardData to load the font library and attach listeners; subclasses
 * swap the layout and extend the binding through the first two. Font, color and alpha events from
 * the child views are relayed to one OnContentListener, and they are dropped while none is set.
 * The current tab and the font and color snapshots are saved into and restored from a
 * FontColorKeyboardState.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import us.renbenix.common.log.L;
import us.renbenix.fonts.FontManager;
import us.renbenix.fonts.data.Font;
import us.renbenix.fonts.data.FontLib;
import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.KeyboardActivity;
import us.renbenix.puzzle.module.R;

public class FontColorKeyboardView<FCK extends FontColorKeyboardView.FontColorKeyboardState> extends BaseKeyboardView<FCK> implements View.OnClickListener {

    protected ImageView mTabFont;

    protected ImageView mTabColor;

    protected ViewAnimator mKeyboardAnimator;

    protected FontView mKeyboardFont;

    protected ColorView mKeyboardColor;

    /**
     * Starts at 0, which is TAB_FONT, until switchTabStatus or a restore changes it.
     */
    protected int mTab ;

    private OnContentListener mOnContentListener;

    /**
     * Field initializers of this class run before its constructor body, so these listeners already
     * exist when initFontColorKeyboardData attaches them.
     */
    private FontView.OnFontListener mOnFontListener = new FontView.OnFontListener() {
        @Override
        public void onItemClick(Font font) {
            preformFont(font);
        }
    };

    private ColorView.OnColorListener mOnColorListener = new ColorView.OnColorListener() {
        @Override
        public void onColor(int color) {
            preformColor(color);
        }

        @Override
        public void onAlpha(float alpha) {
            preformAlpha(alpha);
        }
    };

    public FontColorKeyboardView(Context context) {
        this(context, null);
    }

    public FontColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters: inflate creates the children that the next call looks up. These calls can
        // be overridden, and a subclass's own field initializers have not run yet when they
        // execute.
        inflate();
        initFontColorKeyboardView();
        initFontColorKeyboardData();


    }

    @Override
    protected FCK defaultKeyboard() {
        return (FCK)new FontColorKeyboardState();
    }

    @Override
    public void showSystemKeyboard(){
        L.i("BaseKeyboardView :showSystemKeyboard: " );

        // The text comes from the stored keyboard state, while the font and color are read live
        // from the child views.
        String text = ((FontColorKeyboardState)mKeyboardState).text;
        String font = mKeyboardFont.onSaveState().font;
        int color = mKeyboardColor.onSaveState().color_10;

        KeyboardActivity.launch(getContext(),getBaseEditView(), text, font, color);
    }

    @Override
    String getBaseEditView() {
        return "us.renbenix.puzzle.module.view.keyboard.KeyboardEditView";
    }

    public void setOnContentListener(OnContentListener listener){
        mOnContentListener = listener;
    }

    protected void inflate(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.font_color_keyboard_view,this,true);

    }

    protected void initFontColorKeyboardView(){
        mTabFont = (ImageView)ViewTools.findViewById(this, R.id.keyboard_tab_font);
        mTabColor = (ImageView) ViewTools.findViewById(this, R.id.keyboard_tab_color);
        mKeyboardAnimator = (ViewAnimator)ViewTools.findViewById(this, R.id.keyboard_animator);
        mKeyboardFont = (FontView) ViewTools.findViewById(this, R.id.keyboard_font);
        mKeyboardColor = (ColorView)ViewTools.findViewById(this, R.id.keyboard_color);

        mTabFont.setOnClickListener(this);
        mTabColor.setOnClickListener(this);
        findViewById(R.id.keyboard_tab_keyboard).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_add).setOnClickListener(this);
        findViewById(R.id.keyboard_tab_hide).setOnClickListener(this);

        // Shows the font tab first; the restore below then moves to the saved tab.
        switchTabStatus(mTab);

        onRestoreKeyboardState(mKeyboardState);
    }



    protected void initFontColorKeyboardData(){
        FontLib fontLib = FontManager.getInstance().getFontLib();
        // The font list is set before notifySourceChange so that the view refreshes with it.
        mKeyboardFont.setSource(fontLib);
        mKeyboardFont.notifySourceChange();
        mKeyboardFont.setOnFontListener(mOnFontListener);

        mKeyboardColor.setOnColorListener(mOnColorListener);
    }

    protected void preformKeyboard(){
        showSystemKeyboard();
    }

    protected void preformFontSelected(){
        switchTabStatus(FontColorKeyboardState.TAB_FONT);
    }

    protected void preformColorSelected(){

        mKeyboardAnimator.setDisplayedChild(FontColorKeyboardState.TAB_COLOR);
        switchTabStatus(FontColorKeyboardState.TAB_COLOR);
    }

    protected void preformAdd(){
        if (mOnContentListener!=null){
            mOnContentListener.onAdd();
        }
    }


    @Override
    public void onSaveKeyboardState(FCK keyboard){
        super.onSaveKeyboardState(keyboard);

        // Writes into the caller's object after the base class has filled its own part.
        keyboard.tab = mTab;
        keyboard.fontState = mKeyboardFont.onSaveState();
        keyboard.colorState = mKeyboardColor.onSaveState();
    }

    @Override
    public void onRestoreKeyboardState(FCK keyboard){
        super.onRestoreKeyboardState(keyboard);

        // An unknown tab value leaves the selection and the visible child unchanged.
        switchTabStatus(keyboard.tab);
        ((FontColorKeyboardState)mKeyboardState).fontState = keyboard.fontState;
        ((FontColorKeyboardState)mKeyboardState).colorState = keyboard.colorState;

        // Pushes the saved states into the child views; ColorView matches the saved color against
        // its swatches by value.
        mKeyboardFont.onRestoreState(keyboard.fontState);
        mKeyboardColor.onRestoreState(keyboard.colorState);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id==R.id.keyboard_tab_keyboard){
            preformKeyboard();
        }else if (id == R.id.keyboard_tab_font) {
            preformFontSelected();
        } else if (id == R.id.keyboard_tab_color) {
            preformColorSelected();
        }else if (id == R.id.keyboard_tab_add){
            preformAdd();
        }else if (id == R.id.keyboard_tab_hide){
            hideKeyboardWhitAnim();
        }
    }

    private void preformFont(Font font){
        if (mOnContentListener!=null){
            mOnContentListener.onFont(font);
        }
    }

    private void preformAlpha(float alpha){
        if (mOnContentListener!=null){
            mOnContentListener.onAlpha(alpha);
        }
    }

    private void preformColor(int color){
        if (mOnContentListener!=null){
            mOnContentListener.onColor(color);
        }
    }

    /**
     * The tab constants double as ViewAnimator child indices. Any other value changes no selection
     * and no child, but it is still stored in mTab.
     */
    protected void switchTabStatus(int tab){
        if (tab==FontColorKeyboardState.TAB_FONT){

            ViewCompatImpl.setSelected(mTabFont,true);
            ViewCompatImpl.setSelected(mTabColor,false);

            mKeyboardAnimator.setDisplayedChild(FontColorKeyboardState.TAB_FONT);
        }else if (tab==FontColorKeyboardState.TAB_COLOR){
            ViewCompatImpl.setSelected(mTabFont,false);
            ViewCompatImpl.setSelected(mTabColor,true);
            mKeyboardAnimator.setDisplayedChild(FontColorKeyboardState.TAB_COLOR);
        }

        mTab = tab;
    }

    public static class FontColorKeyboardState extends KeyboardState {

        /**
         * Values 0 and 1 are also the positions of the font and color pages in the ViewAnimator.
         */
        public static final int TAB_FONT = 0;

        public static final int TAB_COLOR = 1;

        public int tab = TAB_FONT;

        /**
         * Created eagerly, so a fresh state always carries font and color snapshots that can be
         * restored.
         */
        public FontView.FontState fontState = new FontView.FontState();

        public ColorView.ColorState colorState = new ColorView.ColorState();

    }

    /**
     * Receives font picks, color and alpha changes from the child views, and taps on the add tab.
     */
    public static interface OnContentListener{
        void onFont(Font font);

        void onColor(int color);

        void onAlpha(float alpha);

        void onAdd();
    }
}
