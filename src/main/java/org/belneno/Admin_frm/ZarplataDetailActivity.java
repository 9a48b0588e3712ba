/*
 * Lists dated sum entries for one record, loaded from the server, and lets the user delete an
 * entry dated today. onCreate reads mydate, RId and title from the intent, attaches an empty list
 * to the adapter and posts {mydate, RId} to detailUrl. On OkHttp's thread, sendPost parses each
 * reply into response and detailArray and then messages uiHandler. On the main thread, uiHandler
 * either refills the entries or removes the deleted entry and broadcasts its sum. requestParams is
 * shared by the load and delete requests, and selectedPosition links row taps, the delete item and
 * the delete reply.
 */
package org.belneno.Admin_frm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import okhttp3.OkHttpClient;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.HideDialogListener;

import prefs.PrefsProvider;

import locale.LocaleHelper;

import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Arrays;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.Request;

public class ZarplataDetailActivity extends AppCompatActivity {

	/**
	 * Both endpoints receive the JSON built from requestParams; the handler tells the replies
	 * apart by their "action" field, not by URL.
	 */
	public String detailUrl = "https://api.example/ajax/oligarch_zarplata_detail/";
	public String deleteUrl = "https://api.example/ajax/oligarch_delete_zarplata/";
	public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
	
		@Override
    public void attachBaseContext(Context newBase) {
        // The language code stored under "mylng" (default "ru") wraps the base context before
        // creation, so this screen's resources resolve in that locale.
        SharedPreferences prefs=PrefsProvider.get(newBase);	
		String language=prefs.getString("mylng", "ru");
        super.attachBaseContext(LocaleHelper.setLocale(newBase, language));
    }

	public Handler uiHandler;
	public RecyclerView list;
	public String date;
	public String recordId;
    public String requestJson;
	/**
	 * parseEntries returns this same list on every call, so the adapter created in onCreate always
	 * sees the current entries.
	 */
	public ArrayList<ZarplataEntry> cachedEntries;
	/**
	 * A tap selects a row and hides the delete item; a long tap selects it and shows delete only
	 * when the row is dated today.
	 */
	public final class ZarplataAdapter extends RecyclerView.Adapter  {
        public List<ZarplataEntry> items;

        public ZarplataAdapter( List< ZarplataEntry> data) {
                super();
                items = data;
        }
        @Override
        public int  getItemCount() { return items.size(); }

        @Override
        public long getItemId(int position) { return position; }
        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
                final ZarplataEntry item= items.get(position);
                ZarplataViewHolder holder=(ZarplataViewHolder)viewHolder;
                holder.dateView.setText(item.date);
                holder.nameView.setText(item.username);
                holder.sumView.setText(item.sum);

                // Each listener captures the position it was bound at; every notifyDataSetChanged
                // rebinds all rows, which refreshes these captured values.
                holder.rowLayout.setOnClickListener(
                        new View.OnClickListener(){
                                @Override
                                public void onClick(View view) {
                                    selectedPosition=position;
                                    // A full refresh redraws every row, so the old highlight is
                                    // cleared and the new one is drawn.
                                    notifyDataSetChanged();
                                    deleteItem.setVisible(false);
                                }
                        }
                );
                
                holder.rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						selectedPosition=position;
						notifyDataSetChanged();
						Date date = new Date();
						// Today is formatted as dd.MM.yyyy text, so only a server date in exactly
						// that form can match and show the delete item.
						SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
						String dateToday =formatter.format(date);		
						String rowDate=items.get(position).date;
						// only today's records may be deleted
						if (rowDate.equals(dateToday)) {
							deleteItem.setVisible(true);
						}else{deleteItem.setVisible(false);}
						// Returning true consumes the long press, so the tap listener does not
						// also hide delete.
						return true;
					}
				});
                
                // Both branches set a background, so a recycled row loses any stale highlight.
                if (selectedPosition==position) {
                	holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector_sel));	
                }
                else {
                	holder.rowLayout.setBackground(getResources().getDrawable(R.drawable.bn_selector));	
                }

        }
        @NonNull
        @Override
        public ZarplataViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dopdohod_detail, parent,false);
                return new ZarplataViewHolder(v);
        }
    }
    public JSONArray detailArray;
    /**
     * Clears the shared list and adds one entry for each element of detailArray, in array order.
     */
    public List<ZarplataEntry> parseEntries() {
	    if (cachedEntries==null){
	    	cachedEntries = new ArrayList<>();
	    }
	    else{
	    	cachedEntries.clear();
	    } 
	
		// Before the first reply detailArray is null, so an empty list is returned.
		if(detailArray!=null)
			for (int i=0;i<detailArray.length();i++) {
				ZarplataEntry item = new ZarplataEntry();
				try {
					JSONObject jsonObject = detailArray.getJSONObject(i);
                    item.date=jsonObject.getString("date");
                    item.sum=jsonObject.getString("sum");
                    item.username=jsonObject.getString("username");
                    item.id=jsonObject.getString("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				cachedEntries.add(item);
			}
	    return cachedEntries;
	}
	

	/**
	 * Holds the server's fields as received strings; sum is shown as text and is never parsed
	 * here.
	 */
	public final class ZarplataEntry {
		public String sum;
		public String date;
        public String username;
        public String id;

		ZarplataEntry(){
			//пустой конструктор класса		
		}
	}


	public static final class ZarplataViewHolder extends RecyclerView.ViewHolder {

	    public TextView dateView;
	    public TextView nameView;
        public TextView sumView;
        public LinearLayout rowLayout;

	    public ZarplataViewHolder(View itemView) {
	        super(itemView);
	        sumView =  itemView.findViewById(R.id.tvSumm);
	        nameView =  itemView.findViewById(R.id.tvName);
	        dateView =  itemView.findViewById(R.id.tvDate);
	        rowLayout =  itemView.findViewById(R.id.list_row_getail);
	    }
	}

    /**
     * Set in onCreateOptionsMenu and null until the menu has been inflated.
     */
    public MenuItem newItem, deleteItem, rotateItem;
    /**
     * Carries mydate and RId for every request; a delete adds "id" to this same object, and the
     * handler matches the reply against that id.
     */
    public JSONObject requestParams=new JSONObject();   
    
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition=-1;
	public ZarplataAdapter adapter;
	public List<ZarplataEntry> entries;
	
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zarplata_detail); 
	    overridePendingTransition(R.anim.right_in, R.anim.stay);
	    Toolbar toolbar = findViewById(R.id.id_toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back);
		setSupportActionBar(toolbar);
		Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().show();
		
        Bundle extras = getIntent().getExtras();
        // All three extras must be present, because toString is called on each of them.
        date = extras.get("mydate").toString();
        recordId = extras.get("RId").toString();
        setTitle(extras.get("title").toString());
        
		list = findViewById(R.id.lvDopDohod);
		
		// Runs on the main looper and ignores the message itself; it reads the response field that
		// sendPost sets before sending.
		uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@SuppressWarnings("unused")

			@Override
			public boolean handleMessage(@NonNull Message msg) {
				String action=null;
				try {
					action = response.getString("action");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A load reply clears the selection and refills the shared list in place, so
				// notifying the existing adapter is enough.
				if(action.equals("oligarch_zarplata_detail")) {
					selectedPosition=-1;
                    entries = parseEntries();
                    adapter.notifyDataSetChanged();
				}
                if(action.equals("oligarch_delete_zarplata")) {
                	for (int i = 0; i < entries.size(); i++) { // the entry deleted on the server, though another row may be tapped since
                	    if (entries.get(i).id.equals(requestParams.optString("id"))) selectedPosition = i;
                	}
                	// Example: entries with ids 7, 8 and 9 and a requested id of 8 give
                	// selectedPosition 1, so the second entry's sum is read before that row is
                	// removed and the sum is broadcast.
                	String summ=entries.get(selectedPosition).sum;
                    entries.remove(selectedPosition);
                    selectedPosition=-1;
                    adapter.notifyDataSetChanged();
                    // The removed sum goes out as an "oligarch_delete_zarplata" broadcast to
                    // receivers of the action "belneno.MainActivity".
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.putExtra("action", "oligarch_delete_zarplata");
                    intent.putExtra("summ", summ);
                    sendBroadcast(intent);
                }

				return true;
			}
		});

		// Creates the shared list, empty at this point, before the adapter, so the adapter and
		// later parseEntries calls use the same object.
		entries = parseEntries();
        list.setHasFixedSize(true);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter=new ZarplataAdapter(entries);
        list.setAdapter(adapter);
        //неизменные параметры запроса
        try {
			this.requestParams.put("mydate",date);
	        this.requestParams.put("RId",recordId);
			} catch (JSONException e) {
			e.printStackTrace();
			}
        // requestJson keeps the string form of the most recently sent body.
        this.requestJson=this.requestParams.toString();
        try {
			sendPost(detailUrl, this.requestJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mnu_delete, menu);
		this.newItem = menu.findItem(R.id.action_new);
		// The add item is never shown on this screen; the delete item is shown only by a long tap
		// on today's row.
		this.newItem.setVisible(false);
		this.rotateItem=menu.findItem(R.id.action_rotate);
		this.deleteItem=menu.findItem(R.id.action_delete);
	    return true;
	}
	
	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_delete:
			    View editDialog = LayoutInflater.from(this).inflate(R.layout.modal_dialog, null);
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	    builder.setView(editDialog);  //диалог удаления
				EditText userInput=editDialog.findViewById(R.id.input_text);
				String msgStr="Удалить запись?";
				Button btnDel=editDialog.findViewById(R.id.btnOk);
	    	    Button btnCancel=editDialog.findViewById(R.id.btnCancel);
				TextView msg=editDialog.findViewById(R.id.msgText);
				msg.setText(msgStr);
				// Not cancelable, so the dialog closes only through its two buttons.
				builder.setCancelable(false);
				final AlertDialog dialog = builder.create();
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    	    dialog.show();
	    	    // The listener deletes whichever entry selectedPosition points at when the button
	    	    // is pressed.
	    	    btnDel.setOnClickListener(new ZarplataDeleteListener(this, btnDel, dialog));
				
				btnCancel.setOnClickListener(new HideDialogListener(dialog));

				break;
			case android.R.id.home:

				finish();
				overridePendingTransition(R.anim.stay, R.anim.right_out); 
				break;
			}
			// Both handled cases still pass the item on to the superclass.
			return super.onOptionsItemSelected(item);
	}
	public JSONObject response;
    /**
     * Builds a new client for each call that accepts modern TLS and cleartext connections, and
     * posts json asynchronously. The callbacks run on an OkHttp worker thread, so results reach
     * the UI through uiHandler.
     */
    public void sendPost(String url, String json) throws IOException {
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        OkHttpClient client=  builder.connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT)).build();
        RequestBody body;
        body =   RequestBody.create(json, JSON_MEDIA_TYPE);
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            	// A failed request is only cancelled; uiHandler gets no message and the list stays
            	// as it was.
            	call.cancel();
            }

            @Override 
            public void onResponse(Call call, final Response response) throws IOException {
				try {
					String responseText = response.body().string();
					ZarplataDetailActivity.this.response=new JSONObject(responseText);
					// Every reply must carry a "resp_det" array; if it is missing, the
					// JSONException is caught and uiHandler is never messaged, even for a delete
					// reply.
					detailArray=ZarplataDetailActivity.this.response.getJSONArray("resp_det");
					Message msg = new Message();
					// handleMessage never reads this payload; the message only signals that
					// response is ready.
					msg.obj = "aa";
					uiHandler.sendMessage(msg);
				} catch (JSONException  e) {
					e.printStackTrace();
				}
            }
        });

    }    

}
