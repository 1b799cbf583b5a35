/*
 * Shows one channel's videos, with overlays for picking a channel, sorting, searching, playing and
 * downloading. Startup asks the server for channels (request 5); parsing that reply selects the
 * first channel and asks for its videos (request 0), and each video's thumbnail is then fetched on
 * its own and drawn into its row. Tapping a video records a view, builds a play queue in arrVideos
 * with the chosen video first, and plays it; when it finishes, the next entry in the queue plays.
 * Download taps store their target in objectDown and go through mHandler, which starts a
 * permission-checked DownloadTask or offers to delete the saved file. Every server call goes
 * through connectServer, and the delegate and parserData both switch on the same numeric request
 * id.
 */
package com.garleren.englishinterview.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garleren.englishinterview.R;
import com.garleren.englishinterview.models.VideoChannelAdapter;
import com.garleren.englishinterview.models.VideoChannelObj;
import com.garleren.englishinterview.models.VideoObj;
import com.garleren.englishinterview.models.VideoObjAdapter;
import com.garleren.englishinterview.models.VideoSmallAdapter;
import com.garleren.englishinterview.server.ParserJsonData;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmap;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskBitmapDelegate;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntry;
import com.garleren.englishinterview.server.asyntasks.AsyncTaskEntryDelegate;
import com.garleren.englishinterview.server.asyntasks.DownloadTask;
import com.garleren.englishinterview.server.asyntasks.DownloadTaskDelegate;
import com.garleren.englishinterview.views.CircularSeekBar;
import com.garleren.englishinterview.views.CustomVideoView;
import com.garleren.englishinterview.views.DialogMessage;
import com.garleren.englishinterview.views.DialogUpgrade;
import com.garleren.englishinterview.views.MyListView;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Fields hold three lists of VideoObj: arrVideo for the channel, arrSearch for search results and
 * arrVideos for the play queue. The same VideoObj can sit in more than one list, so a like, view
 * or download changes it everywhere, and each list's row must be redrawn on its own.
 */
public class VideoListActivity extends BaseActivity {
	/**
	 * Cleared and refilled by parserData case 0 rather than replaced, and sorted in place by
	 * orderByVideo, so this one instance is what main_adapter was built on.
	 */
	private ArrayList<VideoObj> arrVideo;
	private VideoObjAdapter main_adapter = null;
	private MyListView mListview = null;
	private TextView title = null;

	private RelativeLayout modelVideoChannel = null;
	private MyListView videoChannelListview = null;
	private ArrayList<VideoChannelObj> arrVideoChannel;
	private VideoChannelAdapter channelAdapter = null;
	/**
	 * Null until the channel reply arrives; request 0 reads its Id, so the video list can only
	 * load after parserData case 5 or a channel tap has set it.
	 */
	private VideoChannelObj channelObj = null;

	private RelativeLayout modelSort = null, modelSearch = null;
	private EditText edtSearch = null;
	private VideoObjAdapter adapterSearchVideo = null;
	private MyListView listviewSearch = null;
	private ArrayList<VideoObj> arrSearch = null;
	private TextView txtSearchNotfound = null;

	private RelativeLayout dragVideoView = null, layoutThumb = null;
	private ImageView videoThumb = null;
	private CustomVideoView videoView = null;
	private int position = 0;
	/**
	 * Set false once frames start rendering or the player reports play, and true on pause or
	 * completion.
	 */
	private boolean isPause = true;
	private MediaController mediacontroller;

	private VideoSmallAdapter adapter = null;
	private MyListView mListviewVideo = null;
	private ProgressBar videoloading = null;

	/**
	 * Play queue: index 0 is the video now playing, and the entries after it follow the order
	 * built by orderByVideoDetail.
	 */
	private ArrayList<VideoObj> arrVideos = null;
	private VideoObj objSelected = null;
	private RelativeLayout layoutDownload = null;
	private CircularSeekBar downloadSeekbar = null;
	private TextView lblPercel = null;
	private DownloadTask downloadTask = null;

	/**
	 * Target of the latest download or delete tap; mHandler, callDownload, the permission callback
	 * and downloadDelegate all read this and indexDown, so only one download is tracked at a time.
	 */
	private VideoObj objectDown = null;
	private int indexDown = -1;
	private boolean isVideoFull = false;

	/**
	 * Every download button in the three lists posts an empty message here, so all of them share
	 * one decision: fetch the file if it is not saved yet, otherwise ask before removing it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!objectDown.isDownloaded) {
				callDownload();
			} else {
				msgUtil.showDialogMessage(VideoListActivity.this,
						"Remove file!",
						"Would you like to remove this file on your device?",
						true, true, "Yes, sure", "No thanks",
						new DialogMessage.ProcessDialogMessage() {

							@Override
							public void click_Ok() {
								// Deletes the saved file, clears the flags that playVideo and the
								// rows read, and redraws the tapped row in the channel list.
								objectDown.removeFile();
								objectDown.isDownloaded = false;
								objectDown.filePath = null;
								updateMainCell(indexDown);
								// The player list exists only after a video has been opened; when
								// it does, its first row is redrawn too.
								if (adapter != null) {
									if (indexDown < arrVideos.size()) {
										updateOnlyCell(0);
									}
								}

								// Any exception from removing the stored record is swallowed, so
								// the dialog still closes and the rows already updated stay as
								// they are.
								try {
									objectDown.delete();
								} catch (Exception e) {
								}
							}

							@Override
							public void click_Cancel() {

							}
						});
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_list);
		ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is stopped before the screen closes, because closing the activity does
				// not stop the video view.
				videoView.stopPlayback();
				finish();
				overridePendingTransition(R.anim.slide_show_right,
						R.anim.slide_hide_right);
			}
		});

		ImageButton btnSearch = (ImageButton) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchView(true);
			}
		});

		ImageButton btnSort = (ImageButton) findViewById(R.id.btnSort);
		btnSort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortView(true);
			}
		});

		title = (TextView) findViewById(R.id.video_title);
		mListview = (MyListView) findViewById(R.id.listview);
		// The first request is for channels; parserData case 5 then picks the first channel and
		// requests its videos.
		connectServer(5, 0);

		final RelativeLayout btnCombobox = (RelativeLayout) findViewById(R.id.btnCombobox);
		btnCombobox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                // The picker opens only after at least one channel has loaded. Its adapter is
                // built lazily on the first open.
                if(arrVideoChannel != null && arrVideoChannel.size() > 0) {
                    setVideoChannelListview();
                    showVideoChannelView(true);
                }

			}
		});

		modelVideoChannel = (RelativeLayout) findViewById(R.id.model_videochannel);
		modelVideoChannel.setVisibility(View.GONE);
		modelVideoChannel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showVideoChannelView(false);
			}
		});

		videoChannelListview = (MyListView) findViewById(R.id.videochannel_listview);
		videoChannelListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoChannelObj obj = arrVideoChannel.get(position);
				if (obj != null) {
					// Tapping the current channel does nothing; any other channel becomes current,
					// updates the title and reloads the list with request 0.
					if (obj.Id != channelObj.Id) {
						channelObj = obj;
						title.setText(channelObj.name);
						connectServer(0, 0);
						showVideoChannelView(false);
					}
				}
			}
		});

		TextView btnCancel = (TextView) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortView(false);
			}
		});

		TextView btnOldest = (TextView) findViewById(R.id.btnOldest);
		btnOldest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sort codes: 0 oldest (Id ascending), 1 newest (Id descending), 2 most viewed, 3
				// most liked, 4 by title.
				orderByVideo(0);
				showSortView(false);
			}
		});

		TextView btnNewest = (TextView) findViewById(R.id.btnNewest);
		btnNewest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderByVideo(1);
				showSortView(false);
			}
		});

		TextView btnNumview = (TextView) findViewById(R.id.btnNumview);
		btnNumview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderByVideo(2);
				showSortView(false);
			}
		});

		TextView btnNumlike = (TextView) findViewById(R.id.btnNumlike);
		btnNumlike.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderByVideo(3);
				showSortView(false);
			}
		});

		TextView btnName = (TextView) findViewById(R.id.btnName);
		btnName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				orderByVideo(4);
				showSortView(false);
			}
		});

		modelSort = (RelativeLayout) findViewById(R.id.model_sort);
		modelSort.setVisibility(View.GONE);
		modelSort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortView(false);
			}
		});

		ImageButton btnCloseSearch = (ImageButton) findViewById(R.id.btnCloseSearch);
		btnCloseSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchView(false);
			}
		});

		modelSearch = (RelativeLayout) findViewById(R.id.model_search);
		modelSearch.setVisibility(View.GONE);
		listviewSearch = (MyListView) findViewById(R.id.search_listview);
		edtSearch = (EditText) findViewById(R.id.edtSearch);
		edtSearch.setTypeface(font);
		edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A search runs only on the keyboard's search action with text that is not blank.
				// Returning true consumes the action; blank text shows a toast and returns false,
				// so the default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (v.getText().toString().trim().length() > 0) {
						connectServer(4, 0);
						return true;
					} else {
						msgUtil.showToast(VideoListActivity.this,
								"Please input search content.");
					}

				}
				return false;
			}
		});

		txtSearchNotfound = (TextView) findViewById(R.id.search_notfound);

		layoutDownload = (RelativeLayout) findViewById(R.id.layout_download);
		layoutDownload.setVisibility(View.GONE);
		downloadSeekbar = (CircularSeekBar) findViewById(R.id.download_seekbar);
		// With a maximum of 100, the percentage from downloadDelegate.onUpdate can be passed to
		// the ring as it is.
		downloadSeekbar.setMax(100);
		ImageButton btnDownloadCancel = (ImageButton) findViewById(R.id.download_cancel);
		btnDownloadCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The task is cancelled by the current target's file name, and then the overlay is
				// reset to the same idle state that onFailure leaves.
				downloadTask.cancelDownload(objectDown.fileName);

				downloadSeekbar.setVisibility(View.GONE);
				layoutDownload.setVisibility(View.GONE);
				lblPercel.setText("");
				downloadSeekbar.setProgress(0);
			}
		});
		lblPercel = (TextView) findViewById(R.id.dowload_percel);

		ImageButton btnCloseVideo = (ImageButton) findViewById(R.id.btnclose);
		btnCloseVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPlayVideoView(false);
			}
		});

		ImageButton btnMore = (ImageButton) findViewById(R.id.btnMore);
		btnMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(VideoListActivity.this,
						MoreAppActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
			}
		});

		dragVideoView = (RelativeLayout) findViewById(R.id.model_playvideo);
		layoutThumb = (RelativeLayout) findViewById(R.id.video_thumb);
		// A 16:9 box sized from the screen width; for example, a width of 1080 gives 1080 * 9 / 16
		// = 607 with integer division.
		layoutThumb.getLayoutParams().height = SCREEN_WIDTH * 9 / 16;
		videoloading = (ProgressBar) findViewById(R.id.loading);
		videoThumb = (ImageView) findViewById(R.id.thumb);
		videoView = (CustomVideoView) findViewById(R.id.video_view);

		mListviewVideo = (MyListView) findViewById(R.id.video_listview);

	}

	protected void showUpgratePRO() {
		// The upgrade button passes a store page address to openApp; closing the dialog does
		// nothing else.
		msgUtil.showDialogUpgrade(VideoListActivity.this,
				new DialogUpgrade.ProcessDialogUpgrade() {

					@Override
					public void click_upgrade() {
						openApp("",
								"https://play.google.com/store/apps/details?id=com.garleren.englishinterview_pro");
					}

					@Override
					public void click_close() {

					}
				});
	}

	/**
	 * The adapter is created once over arrVideo; later calls, such as after a channel switch, only
	 * notify it because the list instance stays the same.
	 */
	private void setListview() {
		if (main_adapter == null) {
			main_adapter = new VideoObjAdapter(VideoListActivity.this, R.layout.item_video,
					arrVideo, new VideoObjAdapter.VideoListener() {

						@Override
						public void click_like(VideoObj obj, int index) {
							// Likes are updated locally right away: a like adds one and sends
							// request 1, and an unlike subtracts one (never below 0) and sends
							// request 2. The server reply does not change the count.
							if (obj.isLiked == 0) {
								obj.num_like++;
								obj.isLiked = 1;
								connectServer(1, obj.Id);
							} else {
								obj.num_like--;
								if (obj.num_like < 0) {
									obj.num_like = 0;
								}
								obj.isLiked = 0;
								connectServer(2, obj.Id);
							}

							addVideoLiked(VideoListActivity.this, obj);
							updateMainCell(index);
						}

						@Override
						public void click_item(VideoObj obj, int index) {
							// A tap marks the video completed, counts a view on the device and on
							// the server (request 3), redraws the row, and opens the player on a
							// queue built from a copy of arrVideo, so building the queue never
							// reorders the visible list.
							obj.isCompleted =1;
							addVideoCompleted(VideoListActivity.this, obj);
							obj.num_view++;
							connectServer(3, obj.Id);
							updateMainCell(index);
							orderByVideoDetail(
									new ArrayList<VideoObj>(arrVideo), obj);
							showPlayVideoView(true);
						}

						@Override
						public void click_down(VideoObj obj, int index) {
							// The handler reads these two fields when its message runs, so they
							// must be set before the message is sent.
							objectDown = obj;
							indexDown = index;
							VideoListActivity.this.runOnUiThread(new Runnable() {
								public void run() {

									mHandler.sendEmptyMessage(0);
								}
							});
						}

						@Override
						public void click_avatar(VideoObj obj, int index) {

						}
					});
		}

		// The adapter is attached on the first call; after that the attached adapter is only
		// notified.
		if (mListview.getAdapter() == null) {
			mListview.setAdapter(main_adapter);
		} else {
			main_adapter.notifyDataSetChanged();
		}
	}

	private void setVideoChannelListview() {

		if (channelAdapter == null) {
			channelAdapter = new VideoChannelAdapter(VideoListActivity.this, R.layout.item_videochannel,
					arrVideoChannel);
		}

		if (videoChannelListview.getAdapter() == null) {
			videoChannelListview.setAdapter(channelAdapter);
		} else {
			channelAdapter.notifyDataSetChanged();
		}

		// The picker list is shown only when it has channels.
		if (arrVideoChannel.size() > 0) {
			videoChannelListview.setVisibility(View.VISIBLE);
		}
	}

	public void orderByVideo(Integer type) {
		// Before the videos have loaded there is no list to sort.
		if (main_adapter == null)
			return;
		// Each case sorts arrVideo in place, notifies the adapter and scrolls back to the top. A
		// type outside 0 to 4 changes nothing.
		Comparator<VideoObj> comparator = null;
		switch (type) {
		case 0:
			comparator = new Comparator<VideoObj>() {
				private final Collator col = Collator.getInstance();

				public int compare(VideoObj o1, VideoObj o2) {
					// Ascending by Id; for example, Ids 7, 3, 5 become 3, 5, 7.
					if (o1.Id < o2.Id) {
						return -1;
					}
					return o1.Id > o2.Id ? 1 : 0;
				}
			};
			Collections.sort(arrVideo, comparator);
			main_adapter.notifyDataSetChanged();

			mListview.smoothScrollToPosition(0);
			break;

		case 1:
			comparator = new Comparator<VideoObj>() {
				private final Collator col = Collator.getInstance();

				public int compare(VideoObj o1, VideoObj o2) {
					// The reverse of case 0: Ids 7, 3, 5 become 7, 5, 3.
					if (o1.Id > o2.Id) {
						return -1;
					}
					return o1.Id < o2.Id ? 1 : 0;
				}
			};
			Collections.sort(arrVideo, comparator);
			main_adapter.notifyDataSetChanged();

			mListview.smoothScrollToPosition(0);
			break;

		case 2:
			comparator = new Comparator<VideoObj>() {
				private final Collator col = Collator.getInstance();

				public int compare(VideoObj o1, VideoObj o2) {
					// Highest views first. Ties return 0, and Collections.sort is stable, so
					// videos with equal counts keep their earlier order.
					if (o1.num_view > o2.num_view) {
						return -1;
					}
					return o1.num_view < o2.num_view ? 1 : 0;
				}
			};
			Collections.sort(arrVideo, comparator);
			main_adapter.notifyDataSetChanged();

			mListview.smoothScrollToPosition(0);
			break;

		case 3:
			comparator = new Comparator<VideoObj>() {
				private final Collator col = Collator.getInstance();

				public int compare(VideoObj o1, VideoObj o2) {
					// Highest likes first, with ties kept in their earlier order, as in case 2.
					if (o1.num_like > o2.num_like) {
						return -1;
					}
					return o1.num_like < o2.num_like ? 1 : 0;
				}
			};
			Collections.sort(arrVideo, comparator);
			main_adapter.notifyDataSetChanged();

			mListview.smoothScrollToPosition(0);
			break;

		case 4:
			comparator = new Comparator<VideoObj>() {
				private final Collator col = Collator.getInstance();

				public int compare(VideoObj o1, VideoObj o2) {
					// Plain String.compareTo compares character codes, so this sort is
					// case-sensitive: "Zebra" sorts before "apple".
					return o1.title.compareTo(o2.title);
				}
			};
			Collections.sort(arrVideo, comparator);
			main_adapter.notifyDataSetChanged();

			mListview.smoothScrollToPosition(0);
			break;

		default:
			break;
		}
	}

	/**
	 * Redraws one row without rebuilding the list: the child at index minus the first visible
	 * position is handed to getView to bind again. For a row off screen, getChildAt returns null.
	 * Requires arrVideo to be loaded.
	 */
	public void updateMainCell(int index) {
		if (index < arrVideo.size()) {
			if (mListview != null) {
				int firstListItemPosition = mListview
						.getFirstVisiblePosition();
				int childIndex = index - firstListItemPosition;
				View view = mListview.getChildAt(childIndex);
				mListview.getAdapter().getView(index, view, mListview);
			}
		}
	}

	/**
	 * Sets visibility, then runs the slide animation, then the background: a tinted backdrop when
	 * shown, and the same color with zero alpha when hidden.
	 */
	private void showVideoChannelView(boolean isShow) {
		if (isShow) {
			modelVideoChannel.setVisibility(View.VISIBLE);
			animationManager.runAnimations(VideoListActivity.this,
					modelVideoChannel, R.anim.slide_up);
			modelVideoChannel.setBackgroundColor(Color.parseColor("#55033855"));
		} else {
			modelVideoChannel.setVisibility(View.GONE);
			animationManager.runAnimations(VideoListActivity.this,
					modelVideoChannel, R.anim.slide_down);
			modelVideoChannel
					.setBackgroundColor(Color.parseColor("#00033855"));
		}
	}

	private void showSortView(boolean isShow) {
		if (isShow) {
			modelSort.setVisibility(View.VISIBLE);
			animationManager.runAnimations(VideoListActivity.this, modelSort,
					R.anim.slide_up);
			modelSort.setBackgroundColor(Color.parseColor("#55033855"));
		} else {
			modelSort.setVisibility(View.GONE);
			animationManager.runAnimations(VideoListActivity.this, modelSort,
					R.anim.slide_down);
			modelSort.setBackgroundColor(Color.parseColor("#00033855"));
		}
	}

	/**
	 * Unlike the other overlays, the search panel keeps its own background and only toggles
	 * visibility and animation.
	 */
	private void showSearchView(boolean isShow) {
		if (isShow) {
			modelSearch.setVisibility(View.VISIBLE);
			animationManager.runAnimations(VideoListActivity.this, modelSearch,
					R.anim.slide_up);
		} else {
			modelSearch.setVisibility(View.GONE);
			animationManager.runAnimations(VideoListActivity.this, modelSearch,
					R.anim.slide_down);
		}
	}

	/**
	 * Runs after each search reply. The adapter is built once over arrSearch, and an empty result
	 * replaces the list with a message that quotes the current search text.
	 */
	private void initListSearch() {
		if (adapterSearchVideo == null) {
			adapterSearchVideo = new VideoObjAdapter(VideoListActivity.this, R.layout.item_video,
					arrSearch, new VideoObjAdapter.VideoListener() {

						@Override
						public void click_like(VideoObj obj, int index) {
							if (obj.isLiked == 0) {
								obj.num_like++;
								obj.isLiked = 1;
								connectServer(1, obj.Id);
							} else {
								obj.num_like--;
								if (obj.num_like < 0) {
									obj.num_like = 0;
								}
								obj.isLiked = 0;
								connectServer(2, obj.Id);
							}

							// Same like toggle as the channel list, but only the search row is
							// redrawn here.
							addVideoLiked(VideoListActivity.this
									.getApplicationContext(), obj);
							updateOnlyCellSearch(index);
						}

						@Override
						public void click_item(VideoObj obj, int index) {
							obj.isCompleted =1;
							addVideoCompleted(VideoListActivity.this
									.getApplicationContext(), obj);
							obj.num_view++;
							connectServer(3, obj.Id);
							updateOnlyCellSearch(index);
							
							// The queue is built from the search results, so the player's up-next
							// list follows the search rather than the channel.
							orderByVideoDetail(
									new ArrayList<VideoObj>(arrSearch), obj);
							showPlayVideoView(true);
						}

						@Override
						public void click_down(VideoObj obj, int index) {

							// Same hand-off to mHandler as the channel list; indexDown now refers
							// to a row in the search list.
							objectDown = obj;
							indexDown = index;
							VideoListActivity.this.runOnUiThread(new Runnable() {
								public void run() {

									mHandler.sendEmptyMessage(0);
								}
							});
						}

						@Override
						public void click_avatar(VideoObj obj, int index) {

						}
					});
		}

		if (listviewSearch.getAdapter() == null) {
			listviewSearch.setAdapter(adapterSearchVideo);
		} else {
			adapterSearchVideo.notifyDataSetChanged();
		}

		listviewSearch.smoothScrollToPosition(0);

		if (arrSearch.size() == 0) {
			txtSearchNotfound.setText("No results for \""
					+ edtSearch.getText().toString() + "\"");
			txtSearchNotfound.setVisibility(View.VISIBLE);
			listviewSearch.setVisibility(View.GONE);
		} else {
			txtSearchNotfound.setVisibility(View.GONE);
			listviewSearch.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same row redraw as updateMainCell, applied to the search list. downloadDelegate also calls
	 * it when no search has run and arrSearch is still null; the catch absorbs that case and any
	 * other failure.
	 */
	public void updateOnlyCellSearch(int index) {
		try {
			if (index < arrSearch.size()) {
				int firstListItemPosition = listviewSearch
						.getFirstVisiblePosition();
				int childIndex = index - firstListItemPosition;
				View view = listviewSearch.getChildAt(childIndex);
				listviewSearch.getAdapter().getView(index, view, listviewSearch);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sorts the copy by Id, then puts the selected video first, then the videos with higher Ids,
	 * then those with lower Ids, like a rotation. For example, Ids 1 to 5 with 3 selected give 3,
	 * 4, 5, 1, 2. Entries whose Id equals the selected one are skipped, so the selection appears
	 * once.
	 */
	private void orderByVideoDetail(ArrayList<VideoObj> arr, VideoObj obj) {
		Comparator<VideoObj> com = new Comparator<VideoObj>() {
			private final Collator col = Collator.getInstance();

			public int compare(VideoObj o1, VideoObj o2) {
				if (o1.Id < o2.Id) {
					return -1;
				}
				return o1.Id > o2.Id ? 1 : 0;
			}
		};
		Collections.sort(arr, com);
		if (arrVideos == null) {
			arrVideos = new ArrayList<VideoObj>();
		} else {
			arrVideos.clear();
		}
		objSelected = obj;
		arrVideos.add(obj);

		for (VideoObj o : arr) {
			if (o.Id > obj.Id) {
				arrVideos.add(o);
			}
		}

		for (VideoObj o : arr) {
			if (o.Id < obj.Id) {
				arrVideos.add(o);
			}
		}
	}

	/**
	 * The slide-up runs only when the player is not already visible, so moving to the next video
	 * does not animate again. Every show rebuilds the list and restarts playback through
	 * initListViewVideo.
	 */
	private void showPlayVideoView(boolean isShow) {
		if (isShow) {
			if (dragVideoView.getVisibility() != View.VISIBLE) {
				dragVideoView.setVisibility(View.VISIBLE);
				animationManager.runAnimations(this, dragVideoView,
						R.anim.slide_up);
			}
			initListViewVideo();
		} else {

			dragVideoView.setVisibility(View.GONE);
			animationManager.runAnimations(this, dragVideoView,
					R.anim.slide_down);
			videoView.stopPlayback();
		}
	}

	/**
	 * Shows the selected video's thumbnail as a placeholder until frames render, binds the queue
	 * to the small adapter, scrolls to the top, and starts playback only when the video has a
	 * non-empty mp4 address.
	 */
	private void initListViewVideo() {
		if (objSelected != null) {
			if (objSelected.videoThumb != null) {
				videoThumb.setImageBitmap(objSelected.videoThumb);
			}

			if (adapter == null) {
				adapter = new VideoSmallAdapter(VideoListActivity.this, R.layout.item_video_small,
						arrVideos, new VideoSmallAdapter.VideoSmallListener() {

							@Override
							public void click_like(VideoObj obj, int index) {
								if (obj.isLiked == 0) {
									obj.num_like++;
									obj.isLiked = 1;
									connectServer(1, obj.Id);
								} else {
									obj.num_like--;
									if (obj.num_like < 0) {
										obj.num_like = 0;
									}
									obj.isLiked = 0;
									connectServer(2, obj.Id);
								}

								addVideoLiked(VideoListActivity.this
										.getApplicationContext(), obj);
								// updateOnlyCell also notifies the channel adapter, so the like
								// shows in both lists.
								updateOnlyCell(index);
							}

							@Override
							public void click_item(VideoObj obj, int index) {
								obj.isCompleted =1;
								addVideoCompleted(VideoListActivity.this
										.getApplicationContext(), obj);
								obj.num_view++;
								connectServer(3, obj.Id);
								updateOnlyCell(index);
								// The queue is rebuilt around the tapped video from a copy of the
								// current queue, which holds the same videos, so the tapped one
								// moves to the front.
								orderByVideoDetail(new ArrayList<VideoObj>(
										arrVideos), obj);
								showPlayVideoView(true);
							}

							@Override
							public void click_share(VideoObj obj, int index) {

							}

							@Override
							public void click_startAds(VideoObj obj, int index) {

							}

							@Override
							public void click_down(VideoObj obj, int index) {

								objectDown = obj;
								indexDown = index;
								VideoListActivity.this.runOnUiThread(new Runnable() {
									public void run() {

										mHandler.sendEmptyMessage(0);
									}
								});
							}

						});
			}

			if (mListviewVideo.getAdapter() == null) {
				mListviewVideo.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			mListviewVideo.smoothScrollToPosition(0);
			if (objSelected.mp4.length() > 0) {
				playVideo();
			}
		}
	}

	/**
	 * Stops any current playback, shows the loader and thumbnail, attaches a fresh controller and
	 * loads the video. The listeners are set after the URI and apply to this load.
	 */
	private void playVideo() {
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		videoloading.setVisibility(View.VISIBLE);
		videoThumb.setVisibility(View.VISIBLE);

		try {
			mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoView);
			videoView.setMediaController(mediacontroller);
			// Prefer the downloaded file over streaming
			Uri videoUri = null;
			// A saved file takes priority over streaming; filePath is set by a finished download
			// and cleared by a delete.
			if (objSelected.filePath != null) {
				videoUri = Uri.parse(objSelected.filePath.getPath());
			} else {
				videoUri = Uri.parse(objSelected.mp4);
			}
			videoView.setVideoURI(videoUri);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				if (videoView != null) {
					videoView.start();
					// Preparing is not enough to hide the placeholder; the loader and thumbnail
					// stay until the first frame actually renders.
					m.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp, int what,
								int extra) {
							boolean ret = false;
							if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
								isPause = false;
								videoloading.setVisibility(View.INVISIBLE);
								videoThumb.setVisibility(View.INVISIBLE);
								ret = true;
							}
							return ret;
						}
					});
				}
			}
		});

		// When the queue holds only the finished video, playback stops with the thumbnail shown.
		// Otherwise entry 1 becomes current, counts as viewed and plays on a rotated queue. For
		// example, a queue of 3, 4, 5, 1, 2 plays 4 next with the new queue 4, 5, 1, 2, 3.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				position = 0;
				isPause = true;
				if (arrVideos.size() <= 1) {
					videoloading.setVisibility(View.VISIBLE);
					videoThumb.setVisibility(View.VISIBLE);
					videoView.stopPlayback();
				} else {
					objSelected = arrVideos.get(1);
					objSelected.isCompleted = 1;
					addVideoCompleted(getApplicationContext(), objSelected);
					objSelected.num_view++;
					connectServer(3, objSelected.Id);
					orderByVideoDetail(new ArrayList<VideoObj>(arrVideos),
							objSelected);
					showPlayVideoView(true);
				}
			}
		});

		// Play and pause from the controller keep isPause in step with the player.
		videoView
				.setPlayPauseListener(new CustomVideoView.PlayPauseListener() {

					@Override
					public void onPlay() {
						isPause = false;
					}

					@Override
					public void onPause() {
						isPause = true;
					}
				});
	}

	/**
	 * Redraws one row of the player list, then notifies the channel adapter so its rows show the
	 * same like, view or download state. Requires main_adapter to exist, which it does once the
	 * channel list has loaded.
	 */
	public void updateOnlyCell(int index) {
		int firstListItemPosition = mListviewVideo.getFirstVisiblePosition();
		int childIndex = index - firstListItemPosition;
		View view = mListviewVideo.getChildAt(childIndex);
		mListviewVideo.getAdapter().getView(index, view, mListviewVideo);
		main_adapter.notifyDataSetChanged();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Runtime permissions exist only from API 23 onward.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			switch (requestCode) {
			case 99: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callDownload();
				} else {
					msgUtil.showDialogMessage(VideoListActivity.this,
							"Permission Denied",
							"App does not download this file because you have denied permission access SD-CARD.",
							false, true);
				}
				return;
			}
			}
		}
	}

	/**
	 * On API 23 and later the download waits for storage permission. If the user denied it before,
	 * a rationale dialog asks first; otherwise permission is requested directly, and the result
	 * comes back through onRequestPermissionsResult with code 99. Once permission is held, or on
	 * older versions, the overlay is shown and a DownloadTask fetches objectDown's mp4 address
	 * under its file name.
	 */
	private void callDownload() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			if (ContextCompat.checkSelfPermission(

			this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(
							"Permission to access the SD-CARD is required for this app to Download Audio.")
							.setTitle("Permission required");

					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									ActivityCompat.requestPermissions(
											VideoListActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											99);
								}
							});

					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					ActivityCompat.requestPermissions(
							this,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
							99);
				}
			} else {
				layoutDownload.setVisibility(View.VISIBLE);

				downloadTask = new DownloadTask(this, objectDown.Id,
						objectDown.fileName, downloadDelegate);
				downloadTask.execute(objectDown.mp4);

			}
		} else {
			layoutDownload.setVisibility(View.VISIBLE);

			downloadTask = new DownloadTask(this, objectDown.Id,
					objectDown.fileName, downloadDelegate);
			downloadTask.execute(objectDown.mp4);
		}
	}

	/**
	 * onStart shows the ring, and onUpdate moves it and the label, for example 42 becomes "42%".
	 * onSuccess and onFailure both reset the overlay to idle, and only success records the file.
	 */
	private DownloadTaskDelegate downloadDelegate = new DownloadTaskDelegate() {

		@Override
		public void onUpdate(int option, int index, int progress) {
			downloadSeekbar.setProgress(progress);
			lblPercel.setText(String.valueOf(progress) + "%");
		}

		@Override
		public void onSuccess(int option, int index, File file) {
			downloadSeekbar.setVisibility(View.GONE);
			layoutDownload.setVisibility(View.GONE);
			lblPercel.setText("");
			downloadSeekbar.setProgress(0);
			// The file is attached to the VideoObj itself, so playVideo streams no longer and
			// plays the saved copy, in whichever list it was tapped.
			objectDown.isDownloaded = true;
			objectDown.filePath = file;
			updateMainCell(indexDown);
			updateOnlyCellSearch(indexDown);
			if (adapter != null) {
				if (indexDown < arrVideos.size()) {
					updateOnlyCell(0);
				}
			}
			// addVideo runs last, after the object already holds its file and flag.
			objectDown.addVideo();
		}

		@Override
		public void onStart(int option, int index) {
			downloadSeekbar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFailure(int option, int index, String message) {
			downloadSeekbar.setVisibility(View.GONE);
			layoutDownload.setVisibility(View.GONE);
			lblPercel.setText("");
			downloadSeekbar.setProgress(0);
		}
	};

	/**
	 * Shared by every blocking request: only requests 0, 4 and 5 create it, and the delegate
	 * dismisses that same field.
	 */
	Dialog dialogProgress = null;
	AsyncTaskEntry asynEntryTask = null;

	// idReq: 0 videos of channel, 1 like, 2 dislike, 3 add view, 4 search, 5 channels
	private void connectServer(final int idReq, Integer id) {
		// When offline, nothing is sent and no progress dialog is created.
		if (!isNetworkAvailable()) {
			msgUtil.showDialogMessage(VideoListActivity.this, "You're offline",
					"Please check connection on your device.", false, true);
			return;
		}

		String url = "";
		StringBuffer data = null;
		// Only the list loads (videos, search and channels) block the screen with a dialog; like,
		// unlike and view counts are sent quietly.
		if (idReq == 0 || idReq == 4 || idReq == 5) {
			dialogProgress = msgUtil.initCustomDialogProgress(
					VideoListActivity.this, "Loading", null);
			dialogProgress.setCancelable(false);
		}
		AsyncTaskEntryDelegate asyndelegate = new AsyncTaskEntryDelegate() {

			@Override
			public void onSuccess(int idReq, String response) {
				if (idReq == 0 || idReq == 4 || idReq == 5) {
					dialogProgress.dismiss();
				}
				// A response of "-1", in any case, is treated as a server error. Any other text
				// goes to parserData with the id of the request it answers.
				if (!response.equalsIgnoreCase("-1")) {
					parserData(idReq, response);
				} else {
					msgUtil.showDialogMessage(VideoListActivity.this,
							"OOOppp!",
							"Something went wrong on server, please try again.",
							false, true);
				}
			}

			@Override
			public void onStart(int idReq) {
				if (idReq == 0 || idReq == 4 || idReq == 5) {
					dialogProgress.show();
				}
			}

			@Override
			public void onFailure(int idReq, String status) {
				if (idReq == 0 || idReq == 4 || idReq == 5) {
					dialogProgress.dismiss();
				}
				msgUtil.showToast(VideoListActivity.this, status);
			}
		};

		// Each case sets the endpoint and a form body whose fields each start with '&'. Channels
		// (5) send only the key; the others also send the OS type and a channel, item or search
		// value.
		switch (idReq) {
		case 0:
			url = urlUtil.getVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");
			data.append("&type_os=");
			data.append("ANDROID");
			data.append("&channel_id=");
			data.append(channelObj.Id);

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		case 1:
			url = urlUtil.likeVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");
			data.append("&type_os=");
			data.append("ANDROID");
			data.append("&item_id=");
			data.append(id);

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		case 2:
			url = urlUtil.disLikeVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");
			data.append("&type_os=");
			data.append("ANDROID");
			data.append("&item_id=");
			data.append(id);

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		case 3:
			url = urlUtil.addViewVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");
			data.append("&type_os=");
			data.append("ANDROID");
			data.append("&item_id=");
			data.append(id);

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		case 4:
			url = urlUtil.searhcVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");
			data.append("&type_os=");
			data.append("ANDROID");
			data.append("&content=");
			// The search sends the trimmed text, the same text that was checked for being
			// non-empty, encoded as a form value.
			data.append(Uri.encode(edtSearch.getText().toString().trim()));

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		case 5:
			url = urlUtil.getChannelVideo();
			data = new StringBuffer();
			data.append("&key_api=");
			data.append("YOUR_KEY_API");

			asynEntryTask = new AsyncTaskEntry(asyndelegate);
			break;

		}
		// An id outside 0 to 5 leaves url empty and no task is set up for it, so nothing is sent.
		if (url.length() > 0) {
			asynEntryTask.executePost(idReq, url, data.toString());
		}
	}

	/**
	 * Dispatches by request id: 0 rebuilds the channel list, 4 rebuilds the search results, and 5
	 * loads channels and chains request 0. Replies to like, unlike and view fall to default and
	 * are ignored. Any parsing exception is printed and the lists stay as they were.
	 */
	private void parserData(int type, String s) {
		try {
			ParserJsonData parser = new ParserJsonData();
			switch (type) {

			case 0:
				if (arrVideo == null) {
					arrVideo = new ArrayList<VideoObj>();
				} else {
					arrVideo.clear();
				}

				List<VideoObj> arrTmp = parser
						.parserVideo(VideoListActivity.this, s);
				for (VideoObj v : arrTmp) {
					// Each video checks for an already saved file before display, so downloaded
					// rows and playback use it.
					v.getLocalFile(VideoListActivity.this);
					// Thumbnails are cached under a path built from Id, topic and channel; for
					// example, 12, 3, 7 gives "12_3_7".
					connectGetImage(0, v.Id, v.Id + "_" + v.topic_id + "_"
							+ v.channel_id, 0, v.image);
					arrVideo.add(v);
				}

				setListview();
				break;

			case 4:
				if (arrSearch == null) {
					arrSearch = new ArrayList<VideoObj>();
				} else {
					arrSearch.clear();
				}

				List<VideoObj> arrSearchTmp = parser
						.parserVideo(getApplicationContext(), s);
				for (VideoObj v : arrSearchTmp) {
					v.getLocalFile(getApplicationContext());
					connectGetImage(1, v.Id, v.Id + "_" + v.topic_id + "_"
							+ v.channel_id, 0, v.image);
					arrSearch.add(v);
				}

				initListSearch();
				break;

			case 5:
				if (arrVideoChannel == null) {
					arrVideoChannel = new ArrayList<VideoChannelObj>();
				} else {
					arrVideoChannel.clear();
				}
				List<VideoChannelObj> arrVideoChannelTmp = parser
						.parserChannel(VideoListActivity.this, s);
				arrVideoChannel.addAll(arrVideoChannelTmp);

				// The first channel becomes current only when at least one arrives; with none, no
				// video request follows.
				if (arrVideoChannel.size() > 0) {
					channelObj = arrVideoChannel.get(0);
					title.setText(channelObj.name);
					connectServer(0, 0);
				}
				break;

			default:
				break;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Overwritten on every call, but each delegate captures its own type and id, so a reply
	 * arriving late still updates the right row.
	 */
	AsyncTaskBitmap asynBitmapTask = null;

	private void connectGetImage(final int type, final int id, String path,
			int resId, String url) {
		asynBitmapTask = new AsyncTaskBitmap(
				new AsyncTaskBitmapDelegate() {
					@Override
					public void onSuccess(int id, int option, Bitmap bm,
							String status) {
						try {
							switch (type) {
							case 0:
								// Finds the video by Id. If it is gone, for example after the list
								// reloaded, the index ends at the list size and updateMainCell's
								// bound check skips the redraw.
								int index = 0;
								for (VideoObj obj : arrVideo) {
									if (obj.Id == id) {
										obj.videoThumb = bm;
										break;
									}
									index++;
								}
								updateMainCell(index);
								break;

							case 1:
								// Same lookup on the search results, and updateOnlyCellSearch's
								// bound check skips an index that was not found.
								int indexSearch = 0;
								for (VideoObj listitem : arrSearch) {
									if (listitem.Id == id) {
										listitem.videoThumb = bm;
										break;
									}
									indexSearch++;
								}
								updateOnlyCellSearch(indexSearch);
								break;

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int id, int option, String error) {

					}

					@Override
					public void onStart(int id, int option) {

					}
				});

		// The request is keyed by video id with the cache path from parserData; the type chosen by
		// the caller decides which list the reply updates.
		asynBitmapTask.excuteBitmap(id, resId, url, "", path);
	}

}
