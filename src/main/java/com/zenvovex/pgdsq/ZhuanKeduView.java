/*
 * Draws a curved scale of tick marks numbered 0 to 59, centred on mCenterNum, along the lower arc
 * of a circle whose radius is three times the view height. Two passes walk outward from the
 * centre: leftward through rising numbers and rightward through falling ones, wrapping past 59 and
 * 0. Ticks get thinner, lighter and closer together toward the edges. Multiples of five get
 * longer, thicker ticks with a number drawn under them.
 */
package com.zenvovex.pgdsq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ZhuanKeduView extends View{

	public int mCenterNum = 0;
	
	public ZhuanKeduView(Context context) {
		super(context);
		
	}
	public ZhuanKeduView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public ZhuanKeduView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		float xishu = (float)canvas.getWidth() / 386 * 2;
		float diffy = 15*xishu;
		float r = canvas.getHeight()*3;
		float rx1 = canvas.getWidth()/2 + 4;
		// centre of the dial circle lies above the view
		float ry1 = -(r - 0.52401745F * canvas.getHeight());
		
		float diffx = (canvas.getWidth() - 20*xishu)/22;
		
		for(int n = 0; n < 2; n++){
			float lastx = rx1;
			for(int i = 0; i <= 11; i++){
				
				int diff =  Math.abs(11-i);
				Paint pt = new Paint();
				pt.setAntiAlias(false);
				pt.setColor(Color.rgb(8*i,8*i,8*i));
				
				int index = mCenterNum + (n == 0 ? 1 : -1)*i; 
				// Wraps into 0..59. With mCenterNum 58, the left pass at i = 3 gives 61, which
				// becomes 1; wrapped values 56 to 59 are then skipped by the check below.
				if(index < 0){
					index += 60;
				}else if(index > 59){
					index -= 60;
				}
				
				float linew = index%5 == 0 ? 3+diff/5f : 1+diff/10f;
				linew = linew * xishu;
				pt.setStrokeWidth(linew);
				pt.setTextSize(20*xishu+diff);
				int jiajia = 2*(diff-5);

				if(i != 0){
					lastx += (n == 0 ? -1 : 1)* (diffx + jiajia);
				}
				if(index<=55){
					float y2 = (float) (Math.sqrt(r*r - (lastx - rx1)*(lastx - rx1)) + ry1);
					canvas.drawLine(lastx,y2,lastx,y2+(index%5 == 0 ? diffy : diffy/3), pt);
					
					pt.setTextScaleX(1-((float)(11-diff)/22));
					if(index%5 == 0)
					canvas.drawText(String.valueOf(index), lastx-computeMaxStringWidth(String.valueOf(index), pt)/2, y2+diffy+20*xishu+diff, pt);
				}
			}
		}
		super.onDraw(canvas);
	}
	
	private int computeMaxStringWidth(String str,Paint p){
	    float maxWidthF=0.0f;
	     float width = p.measureText(str);
	     return (int)(Math.max(width,maxWidthF)+0.5);
	}
}
