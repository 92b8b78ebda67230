/*
 * Draws one 100 by 120 pixel category tile: an asset image centered above a 20 pixel caption bar,
 * styled by an active flag. Callers set the image, text and flag through the setters. onDraw reads
 * them and then calls invalidate, so the tile keeps redrawing and picks up changes without further
 * calls. The three paints are static, so every new tile recreates them and all tiles share them.
 */
package de.brarenix.free;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class CategoryView extends View {

    private boolean active;
    private String txt = "";
    private Bitmap bm;
    private static Paint paint;
    private static Paint paintGray;
    private static Paint paintWhite;

    @SuppressWarnings("unused")
	public CategoryView(Context context, AttributeSet attrs)
    		throws IOException {
        super(context, attrs);

        this.setActive(false);

        bm = null;

        paint = new Paint();
        paint.setTextSize(15f);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paintGray = new Paint();
        paintGray.setTextSize(15f);
        paintGray.setColor(Color.LTGRAY);
        paintGray.setStyle(Paint.Style.FILL);
        paintGray.setAntiAlias(true);
        paintWhite = new Paint();
        paintWhite.setTextSize(14f);
        paintWhite.setColor(Color.WHITE);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {

    	// Centers the image in the tile, lifted 10 pixels: an 80 by 60 image lands at x 10, y 20.
    	// bm must be set through setBitmap before the first draw.
    	canvas.drawBitmap(bm, (100 - bm.getWidth()) / 2, (120 - bm.getHeight()) / 2 - 10, null);

        if (this.active) {
            canvas.drawRect(0, 100, 100, 120, paintGray);
            canvas.drawText(txt, 5, 115, paint);

            // A small triangle 20 wide and 5 high points up from the middle of the bar's top edge
            // and marks the active tile.
            Path p1 = new Path();
            p1.moveTo(40f, 100);
            p1.lineTo(50f, 95);
            p1.lineTo(60f, 100);
            p1.close();
            p1.offset(0, 0);
            canvas.drawPath(p1, paintGray);
        } else {
            canvas.drawRect(0, 100, 100, 120, paint);
            canvas.drawText(txt, 5, 115, paintWhite);

        }

        // One-pixel divider on the right edge of the bar.
        canvas.drawRect(99, 100, 100, 120, paintGray);

        invalidate();
    }

    /**
     * A missing or unreadable asset is only logged, and the previous image stays in place.
     */
    public void setBitmap(String strName) {
    	try {
			bm = getBitmapFromAsset(strName);
		} catch (IOException e) {
			e.printStackTrace();
		}
    }

    public void setActive(boolean param) {
        this.active = param;
    }

    public boolean getActive() {
        return this.active;
    }

    public void setText(String mytxt) {
        this.txt = mytxt;
    }
    
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
	    AssetManager assetManager = getResources().getAssets();

	    InputStream istr = assetManager.open(strName);
	    return BitmapFactory.decodeStream(istr);
	}

}
