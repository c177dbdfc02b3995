/*
 * Shows one TextItemData as a FrameTextView and fits its font to a box. measureTextSize first
 * sizes the text from the tile's shorter side and the box height. It then measures the content
 * with the inner text view's paint and shrinks the size if the text is too wide. JigsawMetroView
 * calls it after each keyboard edit.
 */
package us.renbenix.puzzle.module.jigsaw.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.puzzle.module.jigsaw.data.item.TextItemData;
import us.renbenix.puzzle.module.view.FrameTextView;

public class JigsawTextView extends FrameTextView implements JigsawItemView<TextItemData>{
    private TextItemData mJigsawItemData;
    public JigsawTextView(Context context) {
        super(context);
    }

    public JigsawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JigsawTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public TextItemData getJigsawItemData() {
        return mJigsawItemData;
    }

    @Override
    public void setJigsawItemData(TextItemData textItemData) {
        mJigsawItemData =textItemData;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
    }

    /**
     * The start size is the tile's shorter side times sizeRate. For one line, a size above 0.9 of
     * height drops to 0.8 of height, e.g. 200 × 0.3 = 60 with height 50 becomes 40. For several
     * lines, a size above height / lines becomes 0.8 of that share.
     */
    public void measureTextSize(int metroWidth, int metroHeight, TextItemData textItemData, int height, int showWidth) {
        String[] returnStr=textItemData.getContent().split("\n");
        float fontSize = Math.min(metroWidth, metroHeight) * textItemData.getSizeRate();
        if(returnStr.length==1){ //一行情况可能会出现字体太大的问题，这里需要重新定义字体大小
            if(fontSize > (float)height*0.9f){
                fontSize = (float)height*0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }else{
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }else{
            if(fontSize > (float)height/returnStr.length){//出现显示不完全的问题
                fontSize = ((float)height/returnStr.length)*0.8f;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }else{
                setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }
        // The bounds are measured at the size just set. A single line wider than 0.9 of showWidth
        // is scaled down in proportion, with a further factor of 0.9, e.g. 40 × 100 / 150 × 0.9 =
        // 24. Without an inner text view, the height-based size stays.
        if(getTextView()!=null){
            Paint pFont = getTextView().getPaint();
            Rect rect = new Rect();
            pFont.getTextBounds(textItemData.getContent(), 0, textItemData.getContent().length(), rect);
            if(returnStr.length==1){
                if(rect.width()>(float)showWidth*0.9f){
                    fontSize = (((float)showWidth*fontSize) /(float)rect.width())*0.9f;
                }
            }else{
                int maxLen = 0;
                for (int i = 0; i < returnStr.length; i++) {
                    if (returnStr[i].length()>maxLen)
                        maxLen = returnStr[i].length();
                }
                // Estimates the widest line: the whole string's bounds width per character,
                // excluding newline characters, times the longest line's character count.
                float onLineFactWidth = (float)rect.width()/(float)(textItemData.getContent().replace("\n", "").length())*maxLen;
                // Unlike the single-line case, multi-line text shrinks only when the estimate
                // exceeds the full showWidth.
                if(onLineFactWidth > (float)showWidth){
                    fontSize = ((float)showWidth*fontSize /onLineFactWidth)*0.9f;
                }
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }
}
