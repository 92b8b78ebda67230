/*
 * Custom view that draws one selectable tile: an asset bitmap centred in a 100-pixel-wide area,
 * below a 20-pixel label bar that shows a number. setBitmap loads the image from the app assets,
 * setId supplies the label text, and setActive switches between a light bar with a pointer
 * triangle and a dark bar with white text. setBitmap must succeed before the first draw, because
 * onDraw reads the bitmap directly.
 */
package de.brarenix.free;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class ItemView extends View {

    private boolean active;
    private Bitmap bm;
    private String id;
    /**
     * These paints are shared by every ItemView, and each constructor replaces all three with
     * fresh paints that have the same settings.
     */
    private static Paint paint,paintGray,paintWhite;

    public ItemView(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        this.setActive(false);
        bm=null;
        id="0";
        paint = new Paint();
        paint.setTextSize(15);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        paintGray = new Paint();
        paintGray.setTextSize(15);
        paintGray.setColor(Color.LTGRAY);
        paintGray.setStyle(Style.FILL);
        paintGray.setAntiAlias(true);

        paintWhite = new Paint();
        paintWhite.setTextSize(14);
        paintWhite.setColor(Color.WHITE);
        paintWhite.setStyle(Style.FILL);
        paintWhite.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division centres the bitmap, so a 60x80 image lands at x=(100-60)/2=20 and
        // y=(120-80)/2+10=30; the extra 10 keeps it below the label bar.
        canvas.drawBitmap(bm, ((100-bm.getWidth())/2), ((120-bm.getHeight())/2)+10, null);
        if(active){
            canvas.drawRect(0, 0, 100, 20, paintGray);
            canvas.drawText(id, 5, 15, paint);
            // small arrow below the active label
            Path path = new Path();
            // The triangle spans x 40 to 60 and points down to y 25, just under the 20-pixel bar,
            // and close() joins the last point back to the first.
            path.moveTo(40, 20);
            path.lineTo(50, 25);
            path.lineTo(60, 20);

            path.close();
            path.offset(0,0);
            canvas.drawPath(path, paintGray);
        }else{
            canvas.drawRect(0, 0, 100, 20, paint);
            canvas.drawText(id, 5, 15, paintWhite);
        }

        canvas.drawRect(99, 20, 100, 0, paintGray);
        // Asking for another draw at the end of every draw keeps the view redrawing, so setActive
        // changes appear without a separate invalidate call.
        invalidate();
    }

    public void setBitmap(String str){
        try {
            bm=getBitmapFromAsset(str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void setActive(boolean active){
        this.active=active;
    }
    public boolean getActive(){
        return this.active;
    }
    @Override
    public void setId(int myid){
        this.id=String.valueOf(myid);
    }
    private Bitmap getBitmapFromAsset(String strName) throws IOException
    {
        AssetManager assetManager = getResources().getAssets();
        // A failure to open the asset surfaces as an IOException, which setBitmap catches and
        // prints, leaving the previous bitmap in place.
        InputStream istr = assetManager.open(strName);
        return BitmapFactory.decodeStream(istr);
    }
}
