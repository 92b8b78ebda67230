/*
 * Activity for assembling a face from parts: one horizontal list picks a part category and a
 * second lists that category's numbered elements, and both choices are forwarded to the stage
 * view. Picking a category restores the element last chosen for it from currentIdArray and
 * rebuilds the element list. The options menu saves the stage data with a timestamp into a SQLite
 * table, reopens or deletes saved rows, exports an image and starts a new face. Open and Delete
 * map a dialog position back to a row by re-running the same time-ordered query and walking to
 * that index. A locale check chooses the license type, which drives the preview folders, the menu
 * and the ads.
 */
package de.brarenix.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.brarenix.free.Tools.DataHolder;
import de.brarenix.free.Tools.DatabaseHelper;
import de.brarenix.free.Tools.Serializer;

import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class Main extends Activity implements DialogInterface.OnClickListener
{
	/**
	 * Starts as "free" and is replaced in onCreate by checkCountry; it selects the preview asset
	 * folder, the menu resource, and whether the banner and back-button interstitial run.
	 */
	public String licenseType="free";
	private InterstitialAd mInterstitialAd;
	/**
	 * initElements increments the counter only while an interstitial is loaded and shows it only
	 * while counter < interval. With 2, that means only the first loaded call shows it (counter
	 * 1), because nothing in this class resets the counter.
	 */
	private int adInterval=2;
	private int adCounter=0;

	/**
	 * Position picked in the delete dialog, or -1 when nothing is picked; Delete consumes it and
	 * resets it, and Cancel resets it too.
	 */
	private int buffkey=-1;
	/**
	 * Lets the anonymous dialog listeners call back into this activity.
	 */
	private Main main=this;
	int currentId=0;
	int currentCatId=0;
	/**
	 * All three arrays are indexed by category position 0 to 9. currentIdArray remembers the
	 * element chosen last in each category, so switching back restores it.
	 */
	private String catNamen[]=new String[10];
	private int currentIdArray[]=new int[10];
	private int categoryContentLength[]=new int[10];

	protected SQLiteDatabase db;
	private Cursor cursor;
	public FaceStageView stage;
	static final int NEW_TEXT_REQUEST = 1;

	private HorizontalListView catview;
	private HorizontalListView elements;
	private BaseAdapter mAdapterElements =new BaseAdapter(){
		public int getCount() {
			// The element count comes from the fixed table filled in onCreate; for example,
			// category 2 (eyebrows) lists 208 items.
			return categoryContentLength[currentCatId];
		}

		public long getItemId(int pos) {
			return pos;
		}

		public Object getItem(int pos) {
			return null;
		}

		public View getView(int pos, View v, ViewGroup parent) {
			// Inflates a new row every time instead of reusing the recycled view passed in.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elementitem, null);
			TextView item = v.findViewById(R.id.elementitem);
			item.setText(String.valueOf(pos));
			ImageView img = v.findViewById(R.id.imageViewItem);
			Bitmap bmp;
			if(licenseType.equals("free")){
				// Builds the path from the category name and position, so eyebrows item 5 in the
				// free license reads preview/eyebrows/5.png, and the full license reads from
				// previewFull.
				bmp = getBitmapFromAssets("preview/"+catNamen[currentCatId]+"/"+String.valueOf(pos)+".png");
			}else{
				bmp = getBitmapFromAssets("previewFull/"+catNamen[currentCatId]+"/"+String.valueOf(pos)+".png");
			}
			img.setImageBitmap(bmp);
			// Only the row matching currentId gets the highlight colours when built; rows that
			// scroll in later take their colours from this check.
			if(currentId==pos){

				item.setBackgroundColor(Color.parseColor("#999999"));
			    item.setTextColor(Color.parseColor("#FFFFFF"));
			}
			return v;
		}
	};
	private BaseAdapter mAdapterCategory=new BaseAdapter(){
		public int getCount() {

			// One entry per slot in catNamen, which is 10.
			return catNamen.length;
		}

		public long getItemId(int pos) {
			return pos;
		}

		public Object getItem(int pos) {
			return null;
		}

		public View getView(int pos, View v, ViewGroup parent) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.categorytem, null);
			TextView item = v.findViewById(R.id.categoryitem);
			item.setText(catNamen[pos]);

			ImageView img = v.findViewById(R.id.imageView);
			// The icon file is named after the category, e.g. kategorien100/nose.png.
			Bitmap bmp = getBitmapFromAssets("kategorien100/"+catNamen[pos]+".png");
			img.setImageBitmap(bmp);
			if(currentCatId==pos){
				item.setBackgroundColor(Color.parseColor("#999999"));
			    item.setTextColor(Color.parseColor("#FFFFFF"));
			}

			return v;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.main);

		// The license must be known before the lists are built, because the element adapter reads
		// it for every row.
		licenseType=this.checkCountry();
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		requestNewInterstitial();
		  mInterstitialAd.setAdListener(new AdListener() {

			  @Override
			  public void onAdClosed() {
					// Loads the next interstitial as soon as one closes, so a later show() can
					// find one ready.
					requestNewInterstitial();
			  }
			});

		stage=findViewById(R.id.FaceStage);
		this.stage.setView(this);
		// Starts on hair, element 0, which matches category index 0 and the zero values of
		// currentCatId and currentId.
		stage.SetCategory("hair");
		stage.SetElement(0);

		// The names double as asset folder names and as the stage's category keys, and each length
		// is the number of preview files expected in that folder.
		catNamen[0]="hair";
		categoryContentLength[0]=73;
		catNamen[1]="head";
		categoryContentLength[1]=24;
		catNamen[2]="eyebrows";
		categoryContentLength[2]=208;
		catNamen[3]="glasses";
		categoryContentLength[3]=30;
		catNamen[4]="eyes";
		categoryContentLength[4]=152;
		catNamen[5]="nose";
		categoryContentLength[5]=217;
		catNamen[6]="moustache";
		categoryContentLength[6]=24;
		catNamen[7]="mouth";
		categoryContentLength[7]=214;
		catNamen[8]="jaw";
		categoryContentLength[8]=75;
		catNamen[9]="beard";
		categoryContentLength[9]=56;
		for(short i=0;i<currentIdArray.length;i++){
			currentIdArray[i]=0;
		}


		// Both lists are bound only after the tables above are filled, since their adapters index
		// into them.
		initCategories();
		initElements();




		// The banner ad loads only for the full license.
		if(licenseType.equals("full")){
			AdView mAdView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
		db = new DatabaseHelper(this).getWritableDatabase();
		// name holds the user's text, face holds the serialized stage data, and time holds a
		// serialized date; the listing queries sort on this blob column.
		db.execSQL("CREATE TABLE IF NOT EXISTS faces (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT  NOT NULL, face BLOB, time BLOB);");
	}
	private void requestNewInterstitial() {
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
	}
	@Override
	protected void onStop(){
	   super.onStop(); // Always call the superclass method first
	}

	@Override
	public void onPause()

	{
	   super.onPause();  // Always call the superclass method first
	}
	@Override
	public void onBackPressed() {
		// The interstitial is shown on back only for the full license and only when one is loaded;
		// the activity finishes in every case.
		if(licenseType.equals("full")){
			if (mInterstitialAd.isLoaded()) {

				  mInterstitialAd.show();
			}
		}


		this.finish();
	}


	@Override
	protected void onDestroy(){
	   super.onDestroy(); // Always call the superclass

	}

	private void initElements(){


		// Unlike onBackPressed, this path does not check licenseType before showing the
		// interstitial.
		if (this.mInterstitialAd.isLoaded()) {
			this.adCounter=this.adCounter+1;
			if(this.adCounter<this.adInterval){
				  this.mInterstitialAd.show();
			}

		}

		elements = findViewById(R.id.listview);
		// Setting the adapter again each time makes the list rebuild its rows from the current
		// category and currentId.
		elements.setAdapter(mAdapterElements);


		elements.setOnItemSelectedListener(
			new OnItemSelectedListener(){
				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

					currentId=position;
					// Stores the choice under the current category so that a category switch can
					// restore it.
					currentIdArray[currentCatId]=currentId;

					stage.SetElement(currentId);

					// Resets every attached row to the plain colours before highlighting the
					// chosen one, so only one row looks selected.
					for(int i=0;i<elements.getChildCount();i++){
					    View currentView = elements.getChildAt(i);
					    TextView currentText = currentView.findViewById(R.id.elementitem);
						currentText.setBackgroundColor(Color.parseColor("#333333"));
						currentText.setTextColor(Color.parseColor("#CCCCCC"));
					}
					TextView activeText = view.findViewById(R.id.elementitem);
					activeText.setBackgroundColor(Color.parseColor("#999999"));
					activeText.setTextColor(Color.parseColor("#FFFFFF"));
				}
				public void onNothingSelected(AdapterView<?> adapter) {

				}
			}
		);

	}

	private void initCategories(){

		catview = findViewById(R.id.categories);
		catview.setAdapter(mAdapterCategory);

		catview.setOnItemSelectedListener(
			new OnItemSelectedListener(){

				public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
					currentCatId=position;
					// Restores the element remembered for this category, which initElements then
					// uses for the highlight.
					currentId=currentIdArray[currentCatId];
					stage.SetCategory(catNamen[currentCatId]);
					for(int i=0;i<catview.getChildCount();i++){
					    View currentView = catview.getChildAt(i);
					    TextView currentText = currentView.findViewById(R.id.categoryitem);
						currentText.setBackgroundColor(Color.parseColor("#333333"));
						currentText.setTextColor(Color.parseColor("#CCCCCC"));
					}
					TextView activeText = view.findViewById(R.id.categoryitem);
					activeText.setBackgroundColor(Color.parseColor("#999999"));
					activeText.setTextColor(Color.parseColor("#FFFFFF"));
					// Rebuilds the element list so it shows the new category's count and previews.
					initElements();

				}

				public void onNothingSelected(AdapterView<?> adapter) {

				}

			}
		);


	}

	public Bitmap getBitmapFromAssets(String fileName) {
		AssetManager assetManager = getAssets();
		InputStream istr = null;
		try {
			// An open failure is swallowed and leaves the stream null; the resulting bitmap is
			// then null and the image view shows nothing.
			istr = assetManager.open(fileName);
		} catch (Exception e){
		}

		return BitmapFactory.decodeStream(istr);
	}

	public void ShowInput() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Save face");
		alert.setMessage("Name :");

		// Set an EditText view to get user input
		final EditText input = new EditText(this);
		alert.setView(input);

		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  long dtMili = System.currentTimeMillis();
		  Date d=new Date(dtMili);
			  // The stage data and the current time are serialized to byte arrays so they fit the
			  // BLOB columns.
			  byte[] serilisierteItemsArray=Serializer.serializeObject(stage.getDataForSaveInDB());
			  byte[] datum= Serializer.serializeObject(d);

				  // An empty name is stored as an empty string, which the NOT NULL column accepts.
				  String faceName = input.getText().toString();

				  ContentValues values = new ContentValues();
				  values.put("name", faceName);
				  values.put("face", serilisierteItemsArray);
				  values.put("time", datum);
				  db.insert("faces", null, values);
		  }
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
		  // Canceled.
		  }
		});

		alert.show();
	}
	public void ShowDeleteList(){
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);
		// The array is sized to the row count, so with an empty table the dialog shows an empty
		// list.
		String[] items =new String[cursor.getCount()];

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select face");



		// -1 means no item is preselected.
		int selected=-1;



		if(cursor.moveToFirst())
        {
				int nameColumn = cursor.getColumnIndex("name");
				int timeColumn = cursor.getColumnIndex("time");
				int idColumn = cursor.getColumnIndex("id");
			   int i=0;
               do {
                   String name = cursor.getString(nameColumn);
                   Date tempDate = (Date) Serializer.deserializeObject(cursor.getBlob(timeColumn));
				   int faceID = cursor.getInt(idColumn);
				   // Each label has the form "id : name - " followed by the day, month name and
				   // year from the deserialized date.
				   String ausgabeDatum=(String) DateFormat.format("d MMMM, yyyy ", tempDate.getTime());
				   String IDstring= Integer.toString(faceID);

				   items[i] = (IDstring+" : "+name+" - "+ausgabeDatum);

				   i++;

               } while(cursor.moveToNext());
        }






        builder.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
				// Stores only the list position; Delete turns it into a row id later.
				buffkey=item;
				Log.i("Main","Selected "+Integer.toString(item));

            }
        });
		builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int selected) {
				Log.i("Main", "Loeschen "+buffkey);
				main.Delete();
			}




		});

       builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {buffkey=-1;

            }
        });

        builder.create().show();

	}
	public void Delete(){
		// Re-runs the same ordered query as ShowDeleteList so that position buffkey points to the
		// same row the user saw, then deletes by that row's id. When buffkey is -1, no index
		// matches and nothing is deleted.
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);
		int idColumn = cursor.getColumnIndex("id");
		if(cursor.moveToFirst())
        {
        	int i=0;
            do {
            	if(i==buffkey){
            		int faceID = cursor.getInt(idColumn);



   				    db.delete("faces", "id="+faceID, null);

   					break;
            	}
            	i++;
            } while(cursor.moveToNext());
        }

		buffkey=-1;

	}

	public void btnClick(View v) {
         openOptionsMenu();
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The free license inflates game_menu and every other value inflates game_menu_more.
        if(licenseType.equals("free"))
        {
        	inflater.inflate(R.menu.game_menu, menu);
        }else{
        	inflater.inflate(R.menu.game_menu_more, menu);
        }

        return true;
    }


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		  boolean result;

		  // Dispatch compares the visible titles, so the titles in the menu resources must match
		  // these literals exactly.
		  String s = item.getTitle().toString();

		  if (s.equals("Premium")) {
			  this.openBrowser("premium");
			  result = true;
		  }
		  else if (s.equals("Woman")) {
			  this.openBrowser("woman");
			  result = true;
		  }
		  else if (s.equals("Export image"))
		  {
			  stage.ExportJPEG();
		      result = true;
		  }
		  else if (s.equals("Imprint"))
		  {
			  Intent intentAbout = new Intent(this, About.class);
			  this.startActivity(intentAbout);
			  result = true;
		  }
		  else if (s.equals("New face"))
		  {
			  // Resets the stage and returns to category 0, element 0; currentIdArray keeps its
			  // stored indices for the other categories.
			  stage.Init();
			  stage.SetCategory(catNamen[0]);

			  currentCatId=0;
			  currentId=0;
			  initElements();
			  initCategories();
			  result = true;
		  }
		  else if (s.equals("Save"))
		  {
			  ShowInput();
		      result = true;
		  }
		  else if (s.equals("Open"))
		  {
			  ShowList();
		      result = true;
		  }else if (s.equals("Delete"))
		  {
			  ShowDeleteList();
		      result = true;
		  }
		  else {
		    result = super.onOptionsItemSelected(item);
		  }
		  return result;
	}

	public void ShowList(){
		// Builds the same labels as ShowDeleteList from the same ordered query.
		cursor = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);
		String[] items =new String[cursor.getCount()];
		if(cursor.moveToFirst())
        {
				int nameColumn = cursor.getColumnIndex("name");
				int timeColumn = cursor.getColumnIndex("time");
				int idColumn = cursor.getColumnIndex("id");
			   int i=0;
               do {
                   String name = cursor.getString(nameColumn);
                   Date tempDate = (Date) Serializer.deserializeObject(cursor.getBlob(timeColumn));
				   int faceID = cursor.getInt(idColumn);
				   String ausgabeDatum=(String) DateFormat.format("d MMMM, yyyy ", tempDate.getTime());
				   String IDstring= Integer.toString(faceID);

				   items[i] = (IDstring+" : "+name+" - "+ausgabeDatum);

				   i++;

               } while(cursor.moveToNext());
        }


	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Select face");

	        builder.setItems(items, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
					  // Re-queries and walks to the clicked position so that the dialog index
					  // selects the matching row.
					  Cursor c = db.rawQuery("SELECT * FROM faces ORDER by time DESC", null);

					   int faceColumn = c.getColumnIndex("face");
					   if(c.moveToFirst())
				        {
					   		int i=0;
				               do {
					               if(i==item)
					               {
						               DataHolder[] tempData = (DataHolder[]) Serializer.deserializeObject(c.getBlob(faceColumn));
						               stage.setDataFromDB(tempData);
					            	   // Each holder's element index is itself serialized, and
					            	   // holder k's value becomes the remembered element of
					            	   // category k.
					            	   for (int k=0; k < tempData.length; k++) {
											int elementId = (Integer) Serializer.deserializeObject(tempData[k]._elementId);
											currentIdArray[k]=elementId;
					            	   }
										// After loading, the view returns to category 0 with
										// holder 0's element selected, and both lists are rebuilt.
										currentCatId=0;
										currentId=(Integer) Serializer.deserializeObject(tempData[0]._elementId);
										initElements();
					            	   initCategories();
										break;

					               }
					               i++;

				               } while(c.moveToNext());
				        }
	            }
	        });
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
	            // Canceled.
	            }
	        });

	        AlertDialog alert = builder.create();
	        alert.show();
	}
	/**
	 * Empty implementation of the DialogInterface listener this class declares.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}


	public void openBrowser(String page){
			String url="";

			// Uses reference equality, which holds for the "premium" literal passed by
			// onOptionsItemSelected because string literals are interned; any other value opens
			// the second store page.
			if(page=="premium"){
			  url = "market://details?id=example.faces";
			}else{
			  url = "market://details?id=example.faces.woman";
			}
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
	}

	public void alert(String message){
		// Uses the application context, so the toast does not depend on this activity's window.
		Toast.makeText(this.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	}

	private String checkCountry(){

	    // Locale.toString() separates with '_', the codes below with '-'
	    String locale = Locale.getDefault().toString().replace('_', '-');
	    String result = "free";
	    String[] langCodes= new String[]{"da-DK", "fi-FI","no-NO","sv-SE","en-US","en-AU","en-GB","es-US","es-ES","gl-ES","ca","de-DE","fr-FR","fr-CA","it-IT","pt-PT","nl-NL","ru-RU","ja-JP"};
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(langCodes));
		if(list.contains(locale)){
        		result="full";
        }

		return result;
	}

}
