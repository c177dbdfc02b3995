/*
 * Extends the font and color keyboard with a third tab holding an AlignView, inflating its own
 * layout through the inflate hook that the base constructor calls. Its init binds the align tab
 * and view first, then runs the base init, then restores the keyboard state, which also applies
 * alignState to the align view. Clicks on the align tab are handled here, and every other click
 * falls back to the base class. Alignment changes go straight to the listener passed to
 * setOnAlignListener.
 */
package us.renbenix.puzzle.module.view.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.puzzle.appbase.tools.ViewCompatImpl;
import us.renbenix.puzzle.appbase.tools.ViewTools;
import us.renbenix.puzzle.module.R;

public class FontAlignColorKeyboardView<FACK extends FontAlignColorKeyboardView.FontAlignColorKeyboardState> extends FontColorKeyboardView<FACK> {

    /**
     * Assigned while the superclass constructor runs; an initializer added here would overwrite
     * that value after the super constructor returns.
     */
    private ImageView mTabAlign;

    private AlignView mFontAlign;


    public FontAlignColorKeyboardView(Context context) {
        this(context,null);
    }

    public FontAlignColorKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected FACK defaultKeyboard() {
        return (FACK)new FontAlignColorKeyboardState();
    }

    @Override
    protected void inflate(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.font_align_color_keyboard_view,this,true);
    }

    @Override
    protected void initFontColorKeyboardView(){
        // These must be bound before the base init, which calls the overridden switchTabStatus and
        // onRestoreKeyboardState that use them.
        mTabAlign = (ImageView)ViewTools.findViewById(this,R.id.keyboard_tab_align);
        mFontAlign = (AlignView)ViewTools.findViewById(this,R.id.keyboard_align);
        mTabAlign.setOnClickListener(this);

        super.initFontColorKeyboardView();


        onRestoreKeyboardState(mKeyboardState);
    }


    public void setOnAlignListener(AlignView.OnAlignListener listener){
        mFontAlign.setOnAlignListener(listener);
    }

    @Override
    protected void preformFontSelected(){
        switchTabStatus(FontAlignColorKeyboardState.TAB_FONT);
    }

    protected void preformAlignSelected(){
        switchTabStatus(FontAlignColorKeyboardState.TAB_ALIGN);
    }

    @Override
    protected void preformColorSelected(){
        switchTabStatus(FontAlignColorKeyboardState.TAB_COLOR);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.keyboard_tab_align) {
            preformAlignSelected();
        }else {
            super.onClick(v);
        }
    }

    @Override
    protected void switchTabStatus(int tab){
        if (tab==FontAlignColorKeyboardState.TAB_FONT){

            ViewCompatImpl.setSelected(mTabFont,true);
            ViewCompatImpl.setSelected(mTabColor, false);
            ViewCompatImpl.setSelected(mTabAlign, false);

            mKeyboardAnimator.setDisplayedChild(FontColorKeyboardState.TAB_FONT);
        }else if (tab==FontAlignColorKeyboardState.TAB_COLOR){
            ViewCompatImpl.setSelected(mTabFont,false);
            ViewCompatImpl.setSelected(mTabColor, true);
            ViewCompatImpl.setSelected(mTabAlign, false);
            mKeyboardAnimator.setDisplayedChild(FontAlignColorKeyboardState.TAB_ALIGN);
        }else if (tab==FontAlignColorKeyboardState.TAB_ALIGN){
            ViewCompatImpl.setSelected(mTabFont,false);
            ViewCompatImpl.setSelected(mTabColor,false);
            ViewCompatImpl.setSelected(mTabAlign,true);
            mKeyboardAnimator.setDisplayedChild(FontAlignColorKeyboardState.TAB_COLOR);
        }

    }

    @Override
    public void onSaveKeyboardState(FACK keyboard) {
        super.onSaveKeyboardState(keyboard);
        // The base state is saved first, then the align snapshot is added to the same object.
        keyboard.alignState = mFontAlign.onSaveState();
    }

    @Override
    public void onRestoreKeyboardState(FACK state) {
        super.onRestoreKeyboardState(state);
        ((FontAlignColorKeyboardState)mKeyboardState).alignState = state.alignState;
        // The align view is restored from the same object that was just stored in mKeyboardState.
        mFontAlign.onRestoreState(state.alignState);
    }

    public static class FontAlignColorKeyboardState extends FontColorKeyboardState {

        /**
         * Continues the tab numbering after TAB_FONT 0 and TAB_COLOR 1.
         */
        public static final int TAB_ALIGN = 2;

        public AlignView.AlignState alignState = new AlignView.AlignState();



    }
}
