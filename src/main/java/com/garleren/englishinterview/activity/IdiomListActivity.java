/*
 * Lists every idiom, decoding each entry's content once at load, and filters the list as the user
 * types in the search box. Tapping a row hands the shared list and the row position to
 * IdiomDetailActivity. When that screen returns RESULT_OK, the adapter is refreshed so changes
 * made there to the shared entries appear.
 */
package com.garleren.englishinterview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.IdiomAdapter;
import com.garleren.englishinterview.models.IdiomObj;
import com.garleren.englishinterview.views.DialogUpgrade;
import com.garleren.englishinterview.views.MyListView;

import java.util.ArrayList;

public class IdiomListActivity extends BaseActivity {
	private MyListView mListview = null;
	private IdiomAdapter adapter = null;
	private EditText edtSearch = null;
	private TextView txtNotfound = null;
	/**
	 * This list is static and shared with the detail screen by reference. The search filter
	 * rewrites it, so each visit reloads it.
	 */
	private static ArrayList<IdiomObj> arrIdioms;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_idiom_list);
		ImageButton btnClose = (ImageButton)findViewById(R.id.btnCloseIdiom);
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});

		edtSearch = (EditText) findViewById(R.id.edtSearchIdiom);
		edtSearch.setTypeface(font);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Returning false leaves editor actions to the default handling.
				return false;
			}
		});
		edtSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reruns the adapter filter. The completion callback shows the list
				// when there are matches, or hides it and names the query in the not-found text.
				adapter.getFilter().filter(s, new Filter.FilterListener() {
					  
						@Override
						public void onFilterComplete(int count) {
							if(count>0){
								mListview.setVisibility(View.VISIBLE);
							}else{
								mListview.setVisibility(View.GONE);
								txtNotfound.setText("No results for \""+edtSearch.getText()+"\"");
							}
						}
					});
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		txtNotfound = (TextView)findViewById(R.id.notfound);
		txtNotfound.setVisibility(View.VISIBLE);

		mListview = (MyListView) findViewById(R.id.listview);
		mListview.setVisibility(View.VISIBLE);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The detail screen receives the list and the tapped position. The adapter shows
				// this same list, which the filter rewrites, so the position names the tapped row.
				IdiomDetailActivity.arrIdioms = IdiomListActivity.arrIdioms;
				intent = new Intent(IdiomListActivity.this, IdiomDetailActivity.class);
				intent.putExtra("index", position);
				// Request code 29 is the one onActivityResult checks before it refreshes.
				startActivityForResult(intent, 29);
				overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
			}

		});

		// Content is decoded once when the list is loaded.
		IdiomListActivity.arrIdioms = new ArrayList<>();
		for (IdiomObj entry: IdiomObj.getAll()){
			entry.decodeContent();
			IdiomListActivity.arrIdioms.add(entry);
		}
		setListview();
	}

	/**
	 * Shows the upgrade dialog. Its upgrade button passes the paid edition's store page to
	 * openApp, and close does nothing.
	 */
	protected void showUpgratePRO(){
		msgUtil.showDialogUpgrade(this, new DialogUpgrade.ProcessDialogUpgrade() {
			@Override
			public void click_upgrade() {
				openApp("", "https://play.google.com/store/apps/details?id=com.garleren.englishinterview_pro");
			}

			@Override
			public void click_close() {

			}
		});
	}

	//set data
	private void setListview(){
		// The adapter is built once over the static list and reused. Later calls only notify it of
		// changes.
		if(adapter==null)
			adapter = new IdiomAdapter(this, R.layout.item_word, arrIdioms);

		if(mListview.getAdapter()==null)
			mListview.setAdapter(adapter);
		else 
			adapter.notifyDataSetChanged();

		if(arrIdioms.size()>0)
			mListview.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The detail screen returns RESULT_OK from its back button after it may have marked
		// entries completed, so the rows are redrawn.
		if(requestCode == 29 && resultCode == RESULT_OK){
			adapter.notifyDataSetChanged();
		}
	}
}
