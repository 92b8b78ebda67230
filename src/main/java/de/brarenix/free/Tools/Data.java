/*
 * Keeps one displayable image with its category name, an id and a clamped on-screen position, plus
 * a resized copy that is always rebuilt from the unscaled original. The resize factor per axis is
 * 1 plus the live gesture scale (scaleX/scaleY) plus the accumulated scale
 * (tempScaleX/tempScaleY). The setters rebuild the copy, StopScale folds the live scale into the
 * accumulated one, and getBitmap hands out the copy.
 */
package de.brarenix.free.Tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Display;

public class Data {
	private String catName = "";
	private Bitmap bitmap;
	private Bitmap scaledBitmap;
	private int xPos = 0, yPos = 0;
	public float scaleX=0, scaleY=0;
	public float tempScaleX=0, tempScaleY=0;
	public float endScaleX=0, endScaleY=0;
	private int elementId;

	private Paint paint;

	public int width = 0, height = 0;

	public Data(String name, Display display) {

		setCatName(name);

		paint = new Paint();
		paint.setTextSize(18);

		width = display.getWidth();
		height = display.getHeight();

		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setAntiAlias(true);
	}

	/**
	 * scaledBitmap is set to the original first, so CenterWidth centres on the unscaled width.
	 * Then all scale factors are reset for the new image.
	 */
	public void setBitmap(Bitmap bitmap, float centerScreen) {
		this.bitmap = bitmap;
		scaledBitmap = this.bitmap;
		scaleBitmap();
		CenterWidth(centerScreen);
		// Passing the current yPos back in only reapplies the clamp at 0.
		setyPos(yPos);
		
		scaleX=0; scaleY=0;
		tempScaleX=0; tempScaleY=0;
		endScaleX=0; endScaleY=0;
	}

	public void setBitmapFromDB(Bitmap bitmap) {
		this.bitmap = bitmap;
		scaledBitmap = this.bitmap;
		scaledBitmap = scaleBitmap();
	}

	/**
	 * scaleWidth cancels to scx, so the matrix factor is just 1 + scaleX + tempScaleX; for
	 * example, 0.25 and 0.5 give 1.75. The result is a new bitmap that callers must store.
	 */
	public Bitmap scaleBitmap() {
		float scx = 1 + (scaleX + tempScaleX);
		float scy = 1 + (scaleY + tempScaleY);
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		float scaleWidth = (bitmap.getWidth() * scx) / width;
		float scaleHeight = (bitmap.getHeight() * scy) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getCatName() {
		return catName;
	}

	public void CenterWidth(float centerScreen) {
		// A centerScreen of 480 and a bitmap width of 200 give x = 140; a bitmap wider than
		// centerScreen clamps to 0.
		setxPos((int) ((centerScreen - scaledBitmap.getWidth()) / 2));
	}

	/**
	 * Clears only the live scale, so the rebuilt copy reflects just the accumulated tempScale
	 * values.
	 */
	public void Update() {
		scaleX=0; scaleY=0; 
		setScaleX(0f); setScaleY(0f);
	}
	
	public void setScaleX (float scX) {
		// Rounds to two decimals, so 0.456 becomes 0.46. The copy is rebuilt from the original so
		// scaling never compounds.
		scaleX=Math.round(scX*100f)/100f;
		scaledBitmap = bitmap;
		scaledBitmap=scaleBitmap();
	}
	
	public float getScaleX () {
		return scaleX;
	}
	
	public void setScaleY (float scY) {
		scaleY=Math.round(scY*100f)/100f;
		scaledBitmap = bitmap;
		scaledBitmap=scaleBitmap();
	}
	
	public float getScaleY () {
		return scaleY;
	}
	
	public void StopScale () {
		// Folding the live scale into tempScale lets the next gesture start from the current size;
		// endScale records that total.
		tempScaleX = scaleX + tempScaleX;
		tempScaleY = scaleY + tempScaleY;
		endScaleX=tempScaleX;
		endScaleY=tempScaleY;
		scaleBitmap();
	}
	
	public void setElementId(int elementId) {
		this.elementId = elementId;
	}
	
	public int getElementId () {
		return elementId;
	}
	
	public Bitmap getBitmap() {
		return scaledBitmap;
	}

	public void setxPos(int xPos) {
		this.xPos = xPos;
		if (this.xPos < 0)
			this.xPos = 0;
	}

	public int getxPos() {
		return xPos;
	}

	public void setyPos(int yPos) {
		this.yPos = yPos;
		if (this.yPos < 0)
			this.yPos = 0;
	}

	public int getyPos() {
		return yPos;
	}

}
