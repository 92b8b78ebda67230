/*
 * Composes a face from ten layered parts, one per category, each held as a Data with its own
 * bitmap, position and scale. Init places default parts. onDraw paints them in array order, so
 * later parts cover earlier ones, and touch input drags or pinch-scales whichever part belongs to
 * currentCat. SetCategory and SetElement switch the edited part and its image, and the free
 * license limits element ids; they rely on the host Main set through setView. The layout can be
 * flattened into DataHolder records for storage and rebuilt from them, and saveScreenshot writes
 * the composition with a logo as a JPEG.
 */
package de.brarenix.free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import de.brarenix.free.Tools.Data;
import de.brarenix.free.Tools.DataHolder;
import de.brarenix.free.Tools.Serializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
*  FLASH FACE STAGE VIEW
*  DRAWING AREA, TOUCH MOVE and ZOOM AND EXPORT FUNCTION
*/

public class FaceStageView extends View {
	/**
	 * Host activity. It must be set through setView before SetElement or showDialog, which read
	 * its license type and use it as the dialog context.
	 */
	public Main view;
	public Canvas c, csale;
	/**
	 * Drag and pinch state kept between touch events: start positions from the down event, the
	 * pinch's initial finger spread in minusX and minusY, and the spread change since then in
	 * scalX and scalY.
	 */
	public int startX, startY, startItemX, startItemY,
	scalX, scalY, minusX, minusY, pointerCount;
	public Bitmap mBitmap;
	/**
	 * Fixed slots in the order Init fills them; this order is also the drawing order.
	 */
	public Data[] items = new Data[10];
	/**
	 * Reused by every getDataForSaveInDB call, so a returned array is overwritten by the next
	 * save.
	 */
	public DataHolder[] dataholder = new DataHolder[10];
	public String currentCat = "hair";
	public int currentId = 0;
	public boolean lockMove = false;
	public boolean faceFromDB = false;
	private Display display;
	private String mScreenshotPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS;
	private Paint paint = new Paint();
	public float stageWidth, stageHeight;


	public FaceStageView(Context context, AttributeSet attrs) {
	    super(context, attrs);

		startX = 0;
		startY = 0;
		startItemX = 0;
		startItemY = 0;

		// Test Paint
		this.paint.setTextSize(18f);
		this.paint.setColor(Color.DKGRAY);
		this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
		this.paint.setAntiAlias(true);

		setFocusableInTouchMode(true);
        this.setDrawingCacheEnabled(true);

        // The size must be known before Init, which derives vertical positions from it.
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        stageWidth = display.getWidth();
        stageHeight = display.getHeight();

        Init();
	 }

 	public void Init() {

 		// Takes the longer display side, so the same positions result whichever way the screen is
 		// held.
 		int customWidth = (int) stageHeight;

 		if (stageWidth > stageHeight) {
 			customWidth = (int) stageWidth;
 		}

 		int customCoef = customWidth / 100;
 		// Integer steps: a 1920 pixel side gives coefficient 19 and topPos 1920/5 - 19 = 365, so
 		// hair and head start at y 375.
 		int topPos = Math.round((customWidth / 5) - (customCoef));

		// Each slot starts with element 0 of its category. The offsets below topPos stack the
		// parts from hair down to beard; no x is set here.
		items[0] = new Data("hair", display);
		items[0].setElementId(0);
		items[0].setBitmap(getBitmapFromAsset("free/hair/0.png"), stageWidth);
		items[0].setyPos(topPos + 10);
		items[1] = new Data("head", display);
		items[1].setElementId(0);
		items[1].setBitmap(getBitmapFromAsset("free/head/0.png"), stageWidth);
		items[1].setyPos(topPos + 10);
		items[2] = new Data("eyebrows", display);
		items[2].setElementId(0);
		items[2].setBitmap(getBitmapFromAsset("free/eyebrows/0.png"), stageWidth);
		items[2].setyPos(topPos + 200);
		items[3] = new Data("glasses", display);
		items[3].setElementId(0);
		items[3].setBitmap(getBitmapFromAsset("free/glasses/0.png"), stageWidth);
		items[3].setyPos(topPos + 200);
		items[4] = new Data("eyes", display);
		items[4].setElementId(0);
		items[4].setBitmap(getBitmapFromAsset("free/eyes/0.png"), stageWidth);
		items[4].setyPos(topPos + 230);
		items[5] = new Data("nose", display);
		items[5].setElementId(0);
		items[5].setBitmap(getBitmapFromAsset("free/nose/0.png"), stageWidth);
		items[5].setyPos(topPos + 280);
		items[6] = new Data("moustache", display);
		items[6].setElementId(0);
		items[6].setBitmap(getBitmapFromAsset("free/moustache/0.png"), stageWidth);
		items[6].setyPos(topPos + 330);
		items[7] = new Data("mouth", display);
		items[7].setElementId(0);
		items[7].setBitmap(getBitmapFromAsset("free/mouth/0.png"), stageWidth);
		items[7].setyPos(topPos + 350);
		items[8] = new Data("jaw", display);
		items[8].setElementId(0);
		items[8].setBitmap(getBitmapFromAsset("free/jaw/0.png"), stageWidth);
		items[8].setyPos(topPos + 280);
		items[9] = new Data("beard", display);
		items[9].setElementId(0);
		items[9].setBitmap(getBitmapFromAsset("free/beard/0.png"), stageWidth);
		items[9].setyPos(topPos + 380);

		// A fresh face does not come from storage, so SetCategory will not copy element ids into
		// currentId.
		this.faceFromDB = false;

	}

	public DataHolder[] getDataForSaveInDB() {
		int len = items.length;
		// Each field is serialized on its own; currentCat and currentId are the same in all ten
		// records.
		for (int i=0; i<len; i++) {
			dataholder[i] = new DataHolder();
			dataholder[i]._catName = Serializer.serializeObject(items[i].getCatName());
			dataholder[i]._elementId = Serializer.serializeObject(items[i].getElementId());
			dataholder[i]._xPos = Serializer.serializeObject(items[i].getxPos());
			dataholder[i]._yPos = Serializer.serializeObject(items[i].getyPos());
			dataholder[i]._scaleX = Serializer.serializeObject(items[i].getScaleX());
			dataholder[i]._scaleY = Serializer.serializeObject(items[i].getScaleY());
			dataholder[i]._tempScaleX = Serializer.serializeObject(items[i].tempScaleX);
			dataholder[i]._tempScaleY = Serializer.serializeObject(items[i].tempScaleY);
			dataholder[i]._endScaleX = Serializer.serializeObject(items[i].endScaleX);
			dataholder[i]._endScaleY = Serializer.serializeObject(items[i].endScaleY);
			dataholder[i]._currentCat = Serializer.serializeObject(currentCat);
			dataholder[i]._currentId = Serializer.serializeObject(currentId);
		}

		return dataholder;

	}

	public void setDataFromDB(DataHolder[] itemsFromDB) {

		// Expects no more holders than the ten item slots; each slot is rebuilt from scratch with
		// a new Data.
		int len = itemsFromDB.length;
		for (int i=0; i<len; i++) {
			String categoryName = (String) Serializer.deserializeObject(itemsFromDB[i]._catName);
			items[i] = new Data(categoryName, display);
			int elementId = (Integer) Serializer.deserializeObject(itemsFromDB[i]._elementId);
			items[i].setElementId(elementId);
			// Images are always loaded from the free asset folder, whatever the license.
			items[i].setBitmapFromDB(getBitmapFromAsset("free/" + categoryName + "/" + elementId + ".png"));
			float scaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._scaleX);
			items[i].setScaleX(scaleX);
			float scaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._scaleY);
			items[i].setScaleY(scaleY);
			// Both the temp and end scales are restored from the saved end-scale fields.
			float tempScaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleX);
			items[i].tempScaleX = tempScaleX;
			float tempScaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleY);
			items[i].tempScaleY = tempScaleY;
			float endScaleX = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleX);
			items[i].endScaleX = endScaleX;
			float endScaleY = (Float) Serializer.deserializeObject(itemsFromDB[i]._endScaleY);
			items[i].endScaleY = endScaleY;
			int xPos = (Integer) Serializer.deserializeObject(itemsFromDB[i]._xPos);
			items[i].setxPos(xPos);
			int yPos = (Integer) Serializer.deserializeObject(itemsFromDB[i]._yPos);
			items[i].setyPos(yPos);
			// Update runs only after scale and position are all set.
			items[i].Update();

		}

		// The selection resets to the hair category, with the first record's element id as
		// currentId.
		currentId = (Integer) Serializer.deserializeObject(itemsFromDB[0]._elementId);
		currentCat = "hair";

		// From now on SetCategory takes currentId from the selected part.
		this.faceFromDB = true;

	}

	public void CenterWidth() {
		int len = items.length;
		for (int i=0; i<len; i++) {
			items[i].CenterWidth(stageWidth);
		}
	}

	@Override
    protected void onDraw(Canvas canvas) {

		c = canvas;

		int len = items.length;

		// Later slots draw over earlier ones, so beard is topmost; invalidate then keeps the view
		// redrawing every frame.
		for (int i=0; i<len; i++) {
			canvas.drawBitmap(items[i].getBitmap(), items[i].getxPos(), items[i].getyPos(), null);
		}

		invalidate();
    }


	/**
	 * TOUCH LISTENER
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event) {

		pointerCount = event.getPointerCount();

		// getAction is compared unmasked, so only plain down, move and up actions reach these
		// cases.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (pointerCount == 1) {

					// Records the finger and the current part's position so that moves are
					// measured from here.
					startX = (int) event.getX();
					startY = (int) event.getY();

					startItemY = items[getItemIdByName(currentCat)].getyPos();
					startItemX = items[getItemIdByName(currentCat)].getxPos();
				}
				break;
			case MotionEvent.ACTION_MOVE :
				int x = (int) event.getX();
				int y = (int) event.getY();

				// The finger's offset is applied to the part's start position: with the part at x
				// 100, touch down at 300 and the finger now at 340, newX is 100 - (300 - 340) =
				// 140.
				int newX = startItemX - (startX - x);
				int newY = startItemY - (startY - y);

				// Element 0 is never dragged, and a pinch locks dragging until the finger lifts.
				if (this.currentId > 0 && this.lockMove == false) {

					items[getItemIdByName(currentCat)].setxPos(newX);
					items[getItemIdByName(currentCat)].setyPos(newY);

				}

				if (pointerCount == 2) {

					this.lockMove = true;

					// Zero means there is no baseline yet, so the first two-finger move records
					// the initial spread; a spread of exactly zero is re-recorded on later moves.
					if (minusX == 0) {
						minusX = Math.abs((int) event.getX(1) - (int) event.getX(0));
					}

					scalX = Math.abs((int) event.getX(1) - (int) event.getX(0)) - minusX;

					if (minusY == 0) {
						minusY = Math.abs((int) event.getY(1) - (int) event.getY(0));
					}

					scalY = Math.abs((int) event.getY(1) - (int) event.getY(0)) - minusY;

					// Scale is the spread change divided by 1000: a spread growing from 200 to 300
					// gives 0.1, and a shrinking spread gives a negative value.
					items[getItemIdByName(currentCat)].setScaleX((float) scalX / 1000);
					items[getItemIdByName(currentCat)].setScaleY((float) scalY / 1000);


				}

				break;

			case MotionEvent.ACTION_UP:
				// Clears the pinch baselines so the next pinch measures from its own start;
				// StopScale runs only if a pinch happened during this gesture.
				if (pointerCount == 1) {

					pointerCount = 0;

					scalX = 0;
					minusX = 0;
					scalY = 0;
					minusY = 0;

					if (this.lockMove) {
						items[getItemIdByName(currentCat)].StopScale();
					}

					this.lockMove = false;

				}
				break;
		}  // END SWITCH


		return true;

	} // END: TOUCH LISTENER

	public void SetElement(int id) {

		// currentId is updated before the license check, so it holds the requested id even when
		// the part is not changed.
		this.currentId = id;

		if (view.licenseType.equals("free")) {

			// The free license allows ids 0 to 5 from the free folder; larger ids leave the part
			// as it is and show the dialog.
			if (id < 6) {
				items[getItemIdByName(currentCat)].setElementId(id);
				items[getItemIdByName(currentCat)].setBitmap(getBitmapFromAsset("free/" + this.currentCat + "/" + this.currentId + ".png"), stageWidth);
			} else {
				showDialog("not available in FREE version\nplease buy\nFlashFace Premium Edition\non Google play store");
			}
		} else {
			// Any other license loads from the full asset folder with no id limit.
			items[getItemIdByName(currentCat)].setElementId(id);
			items[getItemIdByName(currentCat)].setBitmap(getBitmapFromAsset("full/" + this.currentCat + "/" + this.currentId + ".png"), stageWidth);
		}

	}

	public void SetCategory(String category) {
		this.currentCat = category;
		// Only for a loaded face does currentId follow the selected part; otherwise it keeps the
		// last chosen id.
		if (faceFromDB == true) {
			int id = items[getItemIdByName(this.currentCat)].getElementId();
			this.currentId = id;
		}
	}

	public void setView(Main v) {
		this.view = v;
	}

	public void showBuyMessage(String text) {
	}

	/**
	 * Linear search by category name; it returns the first match, or 0 (the first slot) when
	 * nothing matches.
	 */
	private int getItemIdByName(String name) {
		int len = items.length;
		int result = 0;
		for (int i=0; i<len; i++) {
			if (name.equals(items[i].getCatName())) {
				result = i; break;
			}
		}
		return result;
	}

	private Bitmap getBitmapFromAsset(String strName) {

	    AssetManager assetManager = getResources().getAssets();

	    Bitmap bitmap;

	    try {
	    	InputStream istr = assetManager.open(strName);
	    	bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			// An unreadable asset falls back to the bundled empty drawable, so callers get the
			// placeholder image instead.
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.empty);
			e.printStackTrace();
		}

	    return bitmap;
	}

	public void ExportJPEG() {

		this.saveScreenshot();

	}


	public void saveScreenshot()
	{
	    if (ensureSDCardAccess())
	    {
	        // Adds back the 240 pixels that onMeasure removed from the height, leaving room for
	        // the logo at the bottom.
	        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight() + 240, Config.ARGB_8888);
	        /*
	         * Extend this method and add your drawings here to be included in screenshot/export.
	         */

	        Canvas canvas = new Canvas(bitmap);
	        canvas.drawColor(Color.WHITE);

	        int len = items.length;

	        for (int i=0; i<len; i++) {
	        	// The logo is placed 55 pixels above the bottom edge and centered horizontally for
	        	// a 320 pixel wide image.
	        	canvas.drawBitmap(getBitmapFromAsset("logo.png"), ((getWidth() - 320) / 2), (getHeight() + 240 - 55), null);
	        	canvas.drawBitmap(items[i].getBitmap(), items[i].getxPos(), items[i].getyPos(), null);
	        }

	        // The millisecond timestamp in the name makes each export a new file.
	        File file = new File(mScreenshotPath + "/flashface-" + System.currentTimeMillis() + ".jpg");

	        try
	        {
	            FileOutputStream fos = new FileOutputStream(file);
	            bitmap.compress(CompressFormat.JPEG, 100, fos);
	            fos.close();
	            showDialog("Export to /Download directory successful");
	        }
	        catch (FileNotFoundException e)
	        {
	            Toast.makeText(getContext(), "Export error : FileNotFoundException", Toast.LENGTH_SHORT).show();
	        }
	        catch (IOException e)
	        {
	            Toast.makeText(getContext(), "Export error : IOException", Toast.LENGTH_SHORT).show();
	        }
	    }
	    else
	    {
	        Toast.makeText(getContext(), "Missing external storage access", Toast.LENGTH_SHORT).show();
	    }
	}

	private boolean ensureSDCardAccess() {
	    boolean result = false;

	    File sdDir = null;

	    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	    if (sdCardExist)
	    {
	        sdDir = new File(mScreenshotPath);
	        // Succeeds only when storage is mounted and the download folder exists or can be
	        // created.
	        if (sdDir.exists() || sdDir.mkdirs())
	        {
	            result = true;
	        }
	    }

	    return result;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	   // Takes the full width offered and 240 pixels less than the offered height, whatever the
	   // measure mode.
	   int parentHeight = MeasureSpec.getSize(heightMeasureSpec) - 240;
	   int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
	   setMeasuredDimension(parentWidth, parentHeight);
	}

	public void showDialog(String text) {
		// Uses the host activity as context, so setView must have run; the two buttons ask the
		// host to open its browser with premium or woman.
		AlertDialog.Builder dialog = new AlertDialog.Builder(view);
		dialog.setTitle("Information:");
		dialog.setMessage("\n" + text + "\n");
		dialog.setPositiveButton("Premium", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				view.openBrowser("premium");
			}
		});

		dialog.setNegativeButton("Woman", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				view.openBrowser("woman");
			}
		});

		dialog.show();
	}

}
