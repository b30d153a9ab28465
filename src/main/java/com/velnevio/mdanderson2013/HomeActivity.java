package com.velnevio.mdanderson2013;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnevio.mdanderson2013.adapters.BoothAdapter;
import com.velnevio.mdanderson2013.dataset.ConfigInfo;
import com.velnevio.mdanderson2013.dataset.GCMessage;
import com.velnevio.mdanderson2013.dataset.MessageData;
import com.velnevio.mdanderson2013.dataset.PosterData;
import com.velnevio.mdanderson2013.dataset.PresentationData;
import com.velnevio.mdanderson2013.service.AllPostersDownloader;
import com.velnevio.mdanderson2013.service.AllSlidesDownloader;
import com.velnevio.mdanderson2013.service.AutoSyncService;
import com.velnevio.mdanderson2013.service.GetFirstLastName;
import com.velnevio.mdanderson2013.service.RetrieveEventInfo;
import com.velnevio.mdanderson2013.utils.Constants;
import com.velnevio.mdanderson2013.utils.ESUtils;
import com.velnevio.mdanderson2013.utils.UIUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.sql.SQLException;
import java.util.List;
import java.util.Random;

public class HomeActivity extends AbstractActivity {

	SharedPreferences mPreferences = null;

	ConfigInfo ci = null;

	String downloadMessage = "";

	int menuHeight = 0;
	int menuWidth = 0;
	float originalImageWidth = 0;
	float originalImageHeight = 0;

	Coords presentationCoords = null;
	Coords posterCoords = null;
	Coords eventInfoCoords = null;
	Coords peopleCoords = null;
	Coords exhibitorCoords = null;
	Coords socialCoords = null;
	Coords personalSummaryCoords = null;
	Coords settingsCoords = null;
	Coords audioCoords = null;

	boolean hasCamera = false;

	View submenu1 = null;
	View submenu2 = null;
	View submenu3 = null;
	View submenu4 = null;
	View submenu5 = null;

	ImageView sponsor = null;
	TextView unreadAlert = null;
	
	Coords nwLargePort = new Coords(200, 585, 90, 420);
	Coords nwSmallPort = new Coords(200, 585, 90, 420, 2);
	Coords wLargePort = new Coords(20, 400, 500, 840);
	Coords wSmallPort = new Coords(20, 400, 500, 840, 2);
	
	Coords neLargePort = new Coords(980, 1380, 90, 420);
	Coords neSmallPort = new Coords(980, 1380, 90, 420, 2);
	Coords eLargePort = new Coords(1135, 1520, 500, 840);
	Coords eSmallPort = new Coords(1135, 1520, 500, 840, 2);
	
	Coords seLargePort = new Coords(1115, 1495, 990, 1350);
	Coords seSmallPort = new Coords(1115, 1495, 990, 1350, 2);
	Coords sLargePort = new Coords(750, 1100, 1225, 1525);
	Coords sSmallPort = new Coords(750, 1100, 1225, 1525, 2);
	
	Coords centerLargePort = new Coords(500, 1050, 560, 1000);
	Coords centerSmallPort = new Coords(500, 1050, 560, 1000, 2);
	
	Coords sLargePortNoOffset = new Coords(580, 925, 1225, 1525);
	Coords sSmallPortNoOffset = new Coords(580, 925, 1225, 1525, 2);
	
	Coords nwLargeLand = new Coords(350, 700, 10, 310);
	Coords nwSmallLand = new Coords(350, 700, 10, 310, 2);
	Coords wLargeLand = new Coords(25, 365, 280, 570);
	Coords wSmallLand = new Coords(25, 365, 280, 570, 2);
	
	Coords neLargeLand = new Coords(1340, 1680, 15, 305);
	Coords neSmallLand = new Coords(1340, 1680, 15, 305, 2);
	Coords eLargeLand = new Coords(1685, 2030, 275, 565);
	Coords eSmallLand = new Coords(1685, 2030, 275, 565, 2);
	
	Coords seLargeLand = new Coords(1430, 1750, 585, 865);
	Coords seSmallLand = new Coords(1430, 1750, 585, 865, 2);
	Coords sLargeLand = new Coords(820, 1175, 560, 860);
	Coords sSmallLand = new Coords(820, 1175, 560, 860, 2);
	
	Coords centerLargeLand = new Coords(740, 1255, 120, 530);
	Coords centerSmallLand = new Coords(740, 1255, 120, 530, 2);
	
	Coords emptyCoords = new Coords(0, 0, 0, 0);
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
	    int currentOrientation = getResources().getConfiguration().orientation;       
	    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                                 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }
    	
		mPreferences = getSharedPreferences("CurrentUser", MODE_PRIVATE);
		
        setContentView(R.layout.home);
        
        ci = EventScribeApplication.getConfigInfoInstance();
        
        setupMenuDetection();
        setupFooter();
        
		if((ci.getSponsor1() != null) && (!"".equals(ci.getSponsor1())) ) {
			setupSponsor();
		}
        
		if (ESUtils.isFalse(ci.getHasAppUsers())) {
			findViewById(R.id.my_profile).setVisibility(View.INVISIBLE);
		}
		
		hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
		if((hasCamera == false) && (UIUtils.hasGingerbread())) {
			hasCamera  = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
		}
		
		if(!ESUtils.isTrue(ci.getPosterQRscanner()) || !hasCamera) {
			findViewById(R.id.qr).setVisibility(View.GONE);
		}
		
		findViewById(R.id.lillypads).setOnTouchListener(touchListener);
		
		//Sync data
		if (!mPreferences.getBoolean("manualSyncPref", false)) {
			startService(new Intent(getApplicationContext(), AutoSyncService.class));
		}
    };
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        Constants.clearImage((ImageView) findViewById(R.id.settings));
        Constants.clearImage((ImageView) findViewById(R.id.presentation_download));
        Constants.clearImage((ImageView) findViewById(R.id.poster_download));
        Constants.clearImage((ImageView) findViewById(R.id.qrscan));
        Constants.clearImage((ImageView) findViewById(R.id.rate_app));
        Constants.clearImage((ImageView) findViewById(R.id.sponsors_link));
        Constants.clearImage((ImageView) findViewById(R.id.lillypads));
        Constants.clearImage(sponsor);
	}
    
   @Override
	public void onResume() {
		super.onResume();
		setUnreadMessages();
	}
   
   @Override
   public void onPause() {
	   super.onPause();
   }

   @Override
   public void onBackPressed() {
	   imageLoader.stop();
	   super.onBackPressed();
   }
   
   private void setUnreadMessages() {
	   if (unreadAlert != null) {

		   int unreadCount = 0;

		   if (ESUtils.isTrue(ci.getHasAppUsers())) {
			   unreadCount = getUnreadMessages();
		   } else if (ESUtils.isTrue(ci.getNotifications())) {
			   unreadCount = getUnreadGCMessages();
		   }

		   if ( unreadCount > 0 ) {
			   unreadAlert.setVisibility(View.VISIBLE);
			   unreadAlert.setText(""+unreadCount);
		   } else {
			   unreadAlert.setVisibility(View.GONE);
		   }
	   }
	}
	
	
	private int getUnreadGCMessages() {
		int unreadMessages = 0;
		
		try {
			Dao<GCMessage, Integer> messageDAO = helper.getGCMessageDao();
			QueryBuilder<GCMessage, Integer> queryBuilder = messageDAO.queryBuilder();
			
			Where<GCMessage, Integer> where = queryBuilder.where();
			where.eq("viewed", "0");
			PreparedQuery<GCMessage> preparedQuery = queryBuilder.prepare();

			List<GCMessage> messageList = messageDAO.query(preparedQuery);
			
			unreadMessages = messageList.size();

		} catch (Exception e) {
		}

		return unreadMessages;
	}
	
	private int getUnreadMessages() {
		int unreadMessages = 0;
		
		try {
			Dao<MessageData, String> messageDAO = helper.getMessageDataDao();
			QueryBuilder<MessageData, String> queryBuilder = messageDAO.queryBuilder();
			
			Where<MessageData, String> where = queryBuilder.where();
			where.eq("viewed", "0");
			PreparedQuery<MessageData> preparedQuery = queryBuilder.prepare();

			List<MessageData> messageList = messageDAO.query(preparedQuery);
			
			unreadMessages = messageList.size();

		} catch (Exception e) {
		}

		return unreadMessages;
	}
    
    private void setupSponsor() {
   	 sponsor = (ImageView) findViewById(R.id.sponsor);
		
		String[] toks = null;
		Random r = new Random();
		int num = r.nextInt(3); 
		
        switch (num) {
        case 0:
        	toks = ci.getSponsor1().split(",");
        	break;
        case 1:
        	toks = ci.getSponsor2().split(",");
        	break;
        case 2:
        	toks = ci.getSponsor3().split(",");
        	break;
        default:
        	break;
        }
        	
        if(toks.length >= 3) {
    		imageLoader.displayImage("http://www.events.example/upload/app/sponsors/"+toks[2], 
    				sponsor, 
    				new DisplayImageOptions.Builder().cacheOnDisc().resetViewBeforeLoading().build(),
    				new SimpleImageLoadingListener() {
    		        @Override
    		        public void onLoadingStarted(String imageUri, View view) {
    		        	view.setVisibility(View.GONE);
    		        }
    		        @Override
    		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    		           view.setVisibility(View.VISIBLE);
    		      		}
    		  		}
    		);
    		
    		handleSponsorClick(toks);
        }		
   }
   
   private void handleSponsorClick(final String[] toks) {
	   sponsor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(toks[0].equals("link")) {
					if(toks.length >= 4) {
						if(toks[1].equals("external")) {
							gotoWebsite(toks[3].trim());
						} else {
							gotoWebview(toks[3].trim());
						}
					}
				}
			}
		});
   }
    
    private void setupFooter() {
    	if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !getResources().getBoolean(R.bool.isxl)) {
			findViewById(R.id.home_footer).setVisibility(View.GONE);
		} else {
			
		    LinearLayout homeIcons = (LinearLayout) findViewById(R.id.home_icons);
	    
		    submenu1 = getIcon(ci.getSubmenuSpot1());
		    submenu2 = getIcon(ci.getSubmenuSpot2());
		    submenu3 = getIcon(ci.getSubmenuSpot3());
		    submenu4 = getIcon(ci.getSubmenuSpot4());
		    submenu5 = getIcon(ci.getSubmenuSpot5());
		    
		    if(submenu1 != null) {
		    	homeIcons.addView(submenu1);
		    } 
		   
		    if(submenu2 != null)
		    	homeIcons.addView(submenu2);
		    
		    if(submenu3 != null)
		    	homeIcons.addView(submenu3);
		    
		    if(submenu4 != null)
		    	homeIcons.addView(submenu4);
		    
		    if(submenu5 != null)
		    	homeIcons.addView(submenu5);
		}
    }

	private View getIcon(String menu) {
		View icon = null;
		final String[] toks = menu.split(",");
		if(toks.length >= 2) {
			if(toks[0].equals("screen")) {
				icon = getScreenIcon(toks);
			} else if(toks[1].equals("download")) {
				icon = getDownloadIcon(toks);
			} else if(toks[1].equals("datasynch")) {
				icon = getImageView(R.drawable.data_sync,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								synchData(v);
							}
						});
			} else if(toks[1].equals("snapshot")) {
				icon = getImageView(R.drawable.website,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								gotoWebsite(ci.getEventWebsite());
							}
						});
			} else if(toks[0].equals("evaluation")) {
				icon = getImageView(R.drawable.evaluation,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(toks.length >= 4) {
									if(mPreferences.contains("lastName")) {
										String s = "";
										if(toks[3].lastIndexOf('?') == -1) {
											s = toks[3].trim() + String.format(
													"?MagnetUserEventID=%s&MagnetUserFirstName=%s&MagnetUserLastName=%s&MagnetUserEmail=%s&MagnetUserTelephoneWork=&MagnetUserKey=%s&MagnetUserPosition=&MagnetUserOrganization=&MagnetUserGroup=&SessionTaskToken=&PassportID=&PassportPresentationID=",
													mPreferences.getString("EventId", ""),
													mPreferences.getString("firstName", ""),
													mPreferences.getString("lastName", ""),
													mPreferences.getString("AccountEmail", ""),
													mPreferences.getString("AccountKey", ""));
										} else {
											s = toks[3].trim() + (toks[3].trim().endsWith("?") ? "" : "&") + String.format(
													"MagnetUserEventID=%s&MagnetUserFirstName=%s&MagnetUserLastName=%s&MagnetUserEmail=%s&MagnetUserTelephoneWork=&MagnetUserKey=%s&MagnetUserPosition=&MagnetUserOrganization=&MagnetUserGroup=&SessionTaskToken=&PassportID=&PassportPresentationID=",
													mPreferences.getString("EventId", ""),
													mPreferences.getString("firstName", ""),
													mPreferences.getString("lastName", ""),
													mPreferences.getString("AccountEmail", ""),
													mPreferences.getString("AccountKey", ""));
										}
										gotoWebsite(s);
									} else {
										Intent getNames = new Intent(getApplicationContext(), GetFirstLastName.class);
										startService(getNames);
										Toast.makeText(HomeActivity.this, "Attempting to retrieve information.  Try again shortly.", Toast.LENGTH_LONG).show();
									}
								}
							}
						});
			} else if(toks[1].equals("external")) {
				if("824".equals("657")) {
					icon = getImageView(R.drawable.cme_survey,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(toks.length >= 4) {
										gotoWebsite(toks[3].trim());
									}
								}
							});
				} else {
					icon = getImageView(R.drawable.website,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(toks.length >= 4) {
										gotoWebsite(toks[3].trim());
									}
								}
							});
				}
			} else if(toks[1].equals("internal")) {
				icon = getImageView(R.drawable.website,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(toks.length >= 4) {
									gotoWebview(toks[3].trim());
								}
							}
						});
			} else if(toks[1].equals("messages")) {
				LayoutInflater inflater = (LayoutInflater)HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				icon = inflater.inflate(R.layout.alert, null);
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMessages(null);
					}
				});
				icon.setPadding(5, 5, 5, 5);
				icon.setClickable(true);
				icon.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
				unreadAlert = (TextView) icon.findViewById(R.id.unread_count);
			} else if(toks[1].equals("scan")) {
					icon = getImageView(R.drawable.scan_qr,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
										scanQR(null);
								}
							});
			} else {
				icon = getImageView(R.drawable.rate_app,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								rateApp(v);
							}
						});
			}
		}
		
		return icon;
	}

	private View getScreenIcon(String[] toks) {
		View imageView;
		if(toks[1].equals("settings")) {
			imageView = getImageView(R.drawable.settings_grey, 
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSettings(v);
						}
			});
		} else if (toks[1].equals("sponsors") && "824".equals("779")) {
			imageView = getImageView(R.drawable.friends,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSponsors(v);
						}
					});
		} else if (toks[1].equals("sponsors") && "824".equals("779")) {
			imageView = getImageView(R.drawable.sponsors,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSponsors(v);
						}
					});
		} else if (toks[1].equals("social")) {
			imageView = getImageView(R.drawable.social,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoSocial(v);
						}
					});
		} else if (toks[1].equals("photos")) {
			imageView = getImageView(R.drawable.photos,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoPhotos(v);
						}
					});
		} else if (toks[1].equals("twitter")) {
			imageView = getImageView(R.drawable.twitter,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoTwitter(v);
						}
					});
		} else if (toks[1].equals("facebook")) {
			imageView = getImageView(R.drawable.facebook_icon,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoFacebook(v);
						}
					});
		} else if(toks[1].equals("messages")) {
			LayoutInflater inflater = (LayoutInflater)HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageView = inflater.inflate(R.layout.alert, null);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoMessages(null);
				}
			});
			imageView.setPadding(5, 5, 5, 5);
			imageView.setClickable(true);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
			unreadAlert = (TextView) imageView.findViewById(R.id.unread_count);
		} else if (toks[1].equals("ataglance")) {
			imageView = getImageView(R.drawable.ataglance,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
			    			Intent intent = new Intent(HomeActivity.this, PresentationSearchActivity.class);
			    			intent.putExtra("searchOption", PresentationSearchActivity.AT_A_GLANCE);
			    			startActivity(intent);
						}
					});
		} else if (toks[1].equals("maps")) {
			imageView = getImageView(R.drawable.menu2iconmaps,
					new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeActivity.this, MapActivity.class);
					startActivity(intent);
				}
			});
		} else {
			imageView = getImageView(R.drawable.rate_app,
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							rateApp(v);
						}
					});
		}
		
		return imageView;
	}
	
	private ImageView getDownloadIcon(String[] toks) {
		ImageView icon = null;
		if(toks.length >= 4) {
			if(toks[3].equals("slides")) {
				icon = getImageView(R.drawable.download_all_presentations,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadAllPresentations(v);
							}
						});
			} else if(toks[3].equals("posters")) {
				icon = getImageView(R.drawable.download_all_posters,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								downloadAllPosters(v);
							}
						});
			}
		}
		
		return icon;
	}

	private ImageView getImageView(int drawable, OnClickListener listener) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(drawable);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
		imageView.setPadding(5, 5, 5, 5);
		imageView.setClickable(true);
		imageView.setOnClickListener(listener);
		return imageView;
	}

	private void gotoCoords(float x, float y) {
		//presentations
		if(ESUtils.isTrue(ci.getHasPresentations()) && isPresCoords(x, y)) {
			Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
			intent.putExtra("menuId", MenuActivity.ITINERARY_MENU);
			startActivity(intent);
		}
		//posters
		else if(ESUtils.isTrue(ci.getHasPosters()) && isPosterCoords(x, y))	
		{
			Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
			intent.putExtra("menuId", MenuActivity.POSTERS_MENU);
			startActivity(intent);
		}
		//info
		else if(isEICoords(x, y)) {
			Intent intent = new Intent(HomeActivity.this, EventInfoActivity.class);
			startActivity(intent);
		}
		//people
		else if(((ci.getHasAttendees().equals("1") || ci.getShowSpeakerBios().equals("1")) && (isPeopleCoords(x, y))))
		{
			Intent intent;
			//no attendees or posters
			if(ESUtils.isTrue(ci.getShowSpeakerBios()) && 
					ESUtils.isTrue(ci.getHasPresentations()) && 
					(!ESUtils.isTrue(ci.getHasPosters())) && 
					(!ESUtils.isTrue(ci.getHasAttendees())) &&
					(!ESUtils.isTrue(ci.getHasAppUsers()))) {
				intent = new Intent(HomeActivity.this, BrowseSpeakers.class);
			}
			// posters but no attendees
			else if(ESUtils.isTrue(ci.getHasPosters()) && 
					(!ESUtils.isTrue(ci.getHasAttendees())) && 
					(!ESUtils.isTrue(ci.getShowSpeakerBios()) || !ESUtils.isTrue(ci.getHasPresentations())) &&
					(!ESUtils.isTrue(ci.getHasAppUsers())))  {
				intent = new Intent(HomeActivity.this, BrowsePosterSpeakers.class);
			}
			//attendees but no posters
			else if(ESUtils.isTrue(ci.getHasAttendees()) && 
					(!ESUtils.isTrue(ci.getHasPosters())) && 
					(!ESUtils.isTrue(ci.getShowSpeakerBios()) || !ESUtils.isTrue(ci.getHasPresentations())) &&
					(!ESUtils.isTrue(ci.getHasAppUsers()))) {
				intent = new Intent(HomeActivity.this, AttendeeSearchActivity.class);
			}
			//menu
			else {
				intent = new Intent(HomeActivity.this, MenuActivity.class);
				intent.putExtra("menuId", MenuActivity.PEOPLE_MENU);
			}
			
			startActivity(intent);
		}
		//exhibitor
		else if(isExhibitorCoords(x, y))
		{
			gotoExhibitors(null);
		}
		//social
		else if(isSocialCoords(x, y) && ESUtils.isTrue(ci.getHasSocial()))	{
			gotoSocial(null);
		}
		//my summary
		else if(isPersonalSummaryCoords(x, y)) {
			Intent intent = new Intent(HomeActivity.this, MyNotesActivity.class);
			startActivity(intent);
		}
		//settings
		else if(isSettingsCoords(x, y)) {
			gotoSettings(null);
		}
		//audio
		else if(isAudioCoords(x, y)) {
			gotoAudio(null);
		}
	}
	
	private boolean isPresCoords(float x, float y) {
		if(presentationCoords == null) {
			return false;
		} 
		
		return presentationCoords.isCoordsHere(x, y);
	}
	
	private boolean isPosterCoords(float x, float y) {
		if(posterCoords == null) {
			return false;
		} 
		
		return posterCoords.isCoordsHere(x, y);
	}
	
	private boolean isEICoords(float x, float y) {
		if(eventInfoCoords == null) {
			return false;
		} 
		
		return eventInfoCoords.isCoordsHere(x, y);
	}
	
	private boolean isPeopleCoords(float x, float y) {
		if(peopleCoords == null) {
			return false;
		} 
		
		return peopleCoords.isCoordsHere(x, y);
	}
	
	private boolean isExhibitorCoords(float x, float y) {
		if(exhibitorCoords == null) {
			return false;
		} 
		
		return exhibitorCoords.isCoordsHere(x, y);
	}

	private boolean isSocialCoords(float x, float y) {
		if(socialCoords == null) {
			return false;
		} 
		
		return socialCoords.isCoordsHere(x, y);
	}
	
	private boolean isPersonalSummaryCoords(float x, float y) {
		if(personalSummaryCoords == null) {
			return false;
		} 
		
		return personalSummaryCoords.isCoordsHere(x, y);
	}
	
	private boolean isSettingsCoords(float x, float y) {
		if(settingsCoords == null) {
			return false;
		} 
		
		return settingsCoords.isCoordsHere(x, y);
	}
	
	private boolean isAudioCoords(float x, float y) {
		if(audioCoords == null) {
			return false;
		} 
		
		return audioCoords.isCoordsHere(x, y);
	}
	
	private class Coords {
		float begx = 0;
		float endx = 0;
		float begy = 0;
		float endy = 0;
		
		public Coords(float begx, float endx, float begy, float endy) {
				this.begx = begx;
				this.endx = endx;
				this.begy = begy;
				this.endy = endy;
		}
		
		public Coords(float begx, float endx, float begy, float endy, int divider) {
			this((begx/divider), (endx/divider), (begy/divider), (endy/divider));
		}
		
		public boolean isCoordsHere(float x, float y) {
			float percentageChange = (float) menuWidth / originalImageWidth;
			return ((begx*percentageChange) < x) && 
					((endx*percentageChange) > x) && 
					((begy*percentageChange) < y) && 
					((endy*percentageChange) > y);
		}
	}

	private void setupMenuDetection() {
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(this.getResources(), R.drawable.home_lillypads, options);
		originalImageHeight = options.outHeight;
		originalImageWidth = options.outWidth;
	
		// Clickable regions depend on the event and on the height of the home image
		
		final String eventID = "824";
		
		if(eventID.equals("824")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= emptyCoords;
				socialCoords			= emptyCoords;
				personalSummaryCoords	= centerLargePort;
			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= emptyCoords;
				socialCoords			= emptyCoords;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= emptyCoords;
				socialCoords			= emptyCoords;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= emptyCoords;
				socialCoords			= emptyCoords;
				personalSummaryCoords	= centerSmallLand;
			}	
		} else if (eventID.equals("846")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= wLargePort;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= eLargePort;
				socialCoords			= sLargePort;
				personalSummaryCoords	= centerLargePort;

			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= sLargeLand;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= wLargeLand;
				socialCoords			= seLargeLand;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= wSmallPort;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= eSmallPort;
				socialCoords			= sSmallPort;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= sSmallLand;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= wSmallLand;
				socialCoords			= seSmallLand;
				personalSummaryCoords	= centerSmallLand;
			}
		}  else if (eventID.equals("900")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= eLargePort;
				socialCoords			= sLargePortNoOffset;
				personalSummaryCoords	= centerLargePort;

			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= wLargeLand;
				socialCoords			= seLargeLand;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= eSmallPort;
				socialCoords			= sSmallPortNoOffset;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= wSmallLand;
				socialCoords			= seSmallLand;
				personalSummaryCoords	= centerSmallLand;
			}
		}  else if (eventID.equals("850")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= eLargePort;
				socialCoords			= sLargePort;
				personalSummaryCoords	= centerLargePort;
			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= wLargeLand;
				socialCoords			= seLargeLand;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= eSmallPort;
				socialCoords			= sSmallPort;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= wSmallLand;
				socialCoords			= seSmallLand;
				personalSummaryCoords	= centerSmallLand;
			}
		}  else if (eventID.equals("674")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= emptyCoords;
				socialCoords			= sLargePort;
				personalSummaryCoords	= centerLargePort;
			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= emptyCoords;
				socialCoords			= seLargeLand;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= emptyCoords;
				socialCoords			= sSmallPort;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= emptyCoords;
				socialCoords			= seSmallLand;
				personalSummaryCoords	= centerSmallLand;
			}
		}  else if (eventID.equals("848") ||
				eventID.equals("549") ||
				eventID.equals("823")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= nwLargePort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargePort;
				peopleCoords			= seLargePort;
				exhibitorCoords			= eLargePort;
				socialCoords			= sLargePort;
				personalSummaryCoords	= centerLargePort;
			} else if(originalImageHeight == 885) {
				presentationCoords		= nwLargeLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neLargeLand;
				peopleCoords			= eLargeLand;
				exhibitorCoords			= wLargeLand;
				socialCoords			= seLargeLand;
				personalSummaryCoords	= centerLargeLand;
			} else if(originalImageHeight == 870) {
				presentationCoords		= nwSmallPort;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallPort;
				peopleCoords			= seSmallPort;
				exhibitorCoords			= eSmallPort;
				socialCoords			= sSmallPort;
				personalSummaryCoords	= centerSmallPort;
			} else if(originalImageHeight == 443) {
				presentationCoords		= nwSmallLand;
				posterCoords			= emptyCoords;
				eventInfoCoords			= neSmallLand;
				peopleCoords			= eSmallLand;
				exhibitorCoords			= wSmallLand;
				socialCoords			= seSmallLand;
				personalSummaryCoords	= centerSmallLand;
			}
		} else if (eventID.equals("703")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(20, 400, 500, 840);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1095, 1475, 1025, 1360);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(575, 930, 1230, 1535);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= new Coords(25, 365, 280, 570);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(200, 585, 90, 420, 2);
				posterCoords			= new Coords(20, 400, 500, 840, 2);
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1095, 1475, 1025, 1360, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(575, 930, 1230, 1535, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(350, 700, 10, 310, 2);
				posterCoords			= new Coords(25, 365, 280, 570, 2);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords			= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650, 2);
			}
		} else if (eventID.equals("853")) {
			if(originalImageHeight == 1740) {
				presentationCoords	= new Coords(200, 585, 90, 420);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(980, 1380, 90, 420);
				peopleCoords		= new Coords(1115, 1495, 990, 1325);
				exhibitorCoords		= new Coords(1135, 1520, 500, 840);
				socialCoords		= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords	= new Coords(350, 700, 10, 310);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(1340, 1680, 15, 305);
				peopleCoords		= new Coords(1685, 2030, 275, 565);
				exhibitorCoords		= new Coords(25, 365, 280, 570);
				socialCoords		= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords	= new Coords(200, 585, 90, 420, 2);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(980, 1380, 90, 420, 2);
				peopleCoords		= new Coords(1115, 1495, 990, 1325, 2);
				exhibitorCoords		= new Coords(1135, 1520, 500, 840, 2);
				socialCoords		= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords	= new Coords(350, 700, 10, 310, 2);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords		= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords		= new Coords(25, 365, 280, 570, 2);
				socialCoords		= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("842") ||
				eventID.equals("856") ||
				eventID.equals("862") ||
				eventID.equals("830") ||
				eventID.equals("871")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1325);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(200, 585, 90, 420, 2);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1115, 1495, 990, 1325, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(350, 700, 10, 310, 2);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords			= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("844")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1325);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords	= new Coords(350, 700, 10, 310);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(1340, 1680, 15, 305);
				peopleCoords		= new Coords(1685, 2030, 275, 565);
				exhibitorCoords		= new Coords(25, 365, 280, 570);
				socialCoords		= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords	= new Coords(200, 585, 90, 420, 2);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(980, 1380, 90, 420, 2);
				peopleCoords		= new Coords(1115, 1495, 990, 1325, 2);
				exhibitorCoords		= new Coords(1135, 1520, 500, 840, 2);
				socialCoords		= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords	= new Coords(350, 700, 10, 310, 2);
				posterCoords		= new Coords(0, 0, 0, 0);
				eventInfoCoords		= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords		= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords		= new Coords(25, 365, 280, 570, 2);
				socialCoords		= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("659") ||
				eventID.equals("907") ||
				eventID.equals("843") ||
				eventID.equals("602")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= emptyCoords;
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1325);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= emptyCoords;
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(25, 365, 280, 570);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(200, 585, 90, 420, 2);
				posterCoords			= emptyCoords;
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1115, 1495, 990, 1325, 2);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840, 2);
				socialCoords			= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(350, 700, 10, 310, 2);
				posterCoords			= emptyCoords;
				eventInfoCoords			= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords			= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords			= new Coords(25, 365, 280, 570, 2);
				socialCoords			= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("769") ||
				eventID.equals("782")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1325);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(25, 365, 280, 570);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(200, 585, 90, 420, 2);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1115, 1495, 990, 1325, 2);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840, 2);
				socialCoords			= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(350, 700, 10, 310, 2);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords			= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords			= new Coords(25, 365, 280, 570, 2);
				socialCoords			= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("459")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(25, 400, 505, 835);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= new Coords(820, 1175, 560, 860);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(25, 365, 280, 570);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(200, 585, 90, 420, 2);
				posterCoords			= new Coords(25, 400, 505, 835, 2);
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1115, 1495, 990, 1350, 2);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840, 2);
				socialCoords			= new Coords(750, 1100, 1225, 1525, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
			} else if (originalImageHeight == 443) {
				presentationCoords		= new Coords(350, 700, 10, 310, 2);
				posterCoords			= new Coords(820, 1175, 560, 860, 2);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305, 2);
				peopleCoords			= new Coords(1685, 2030, 275, 565, 2);
				exhibitorCoords			= new Coords(25, 365, 280, 570, 2);
				socialCoords			= new Coords(1430, 1750, 585, 865, 2);
				personalSummaryCoords	= new Coords(740, 1255, 120, 530, 2);
			}
		} else if (eventID.equals("715")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1115, 1495, 990, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(750, 1100, 1225, 1525);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 310);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1340, 1680, 15, 305);
				peopleCoords			= new Coords(1685, 2030, 275, 565);
				exhibitorCoords			= new Coords(25, 365, 280, 570);
				socialCoords			= new Coords(1430, 1750, 585, 865);
				personalSummaryCoords	= new Coords(740, 1255, 120, 560);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 292, 45, 210);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(490, 690, 45, 210);
				peopleCoords			= new Coords(557, 747, 495, 675);
				exhibitorCoords			= new Coords(567, 760, 250, 420);
				socialCoords			= new Coords(375, 550, 612, 762);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(175, 350, 5, 155);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(670, 840, 7, 152);
				peopleCoords			= new Coords(842, 1015, 137, 282);
				exhibitorCoords			= new Coords(12, 182, 140, 285);
				socialCoords			= new Coords(715, 875, 292, 432);
				personalSummaryCoords	= new Coords(370, 627, 60, 280);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("779")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 590, 90, 470);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(990, 1380, 90, 430);
				peopleCoords			= new Coords(1115, 1500, 985, 1320);
				exhibitorCoords			= new Coords(1140, 1525, 500, 900);
				socialCoords			= new Coords(750, 1110, 1225, 1535);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
				audioCoords			= new Coords(20, 410, 500, 835);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(350, 700, 10, 315);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(25, 370, 280, 570);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 120, 530);
				settingsCoords			= new Coords(0, 0, 0, 0);
				audioCoords			= new Coords(820, 1250, 560, 860);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(175, 350, 5, 157);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(665, 835, 10, 145);
				peopleCoords			= new Coords(837, 1012, 140, 280);
				exhibitorCoords			= new Coords(12, 185, 140, 285);
				socialCoords			= new Coords(720, 877, 295, 430);
				personalSummaryCoords	= new Coords(740, 1250, 120, 530);
				settingsCoords			= new Coords(0, 0, 0, 0);
				audioCoords			= new Coords(410, 625, 280, 430);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 295, 45, 235);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(495, 690, 45, 215);
				peopleCoords			= new Coords(557, 750, 492, 660);
				exhibitorCoords			= new Coords(570, 762, 250, 450);
				socialCoords			= new Coords(375, 555, 612, 767);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
				audioCoords			= new Coords(10, 205, 250, 417);
			} 		
		} else if (eventID.equals("592")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(0, 0, 0, 0);
				posterCoords			= new Coords(25, 415, 500, 835);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1110, 1495, 995, 1325);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(750, 1100, 1220, 1530);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(0, 0, 0, 0);
				posterCoords			= new Coords(825, 1175, 555, 860);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 115, 525);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(0, 0, 0, 0, 2);
				posterCoords			= new Coords(25, 415, 500, 835, 2);
				eventInfoCoords			= new Coords(980, 1380, 90, 420, 2);
				peopleCoords			= new Coords(1110, 1495, 995, 1325, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(750, 1100, 1220, 1530, 2);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000, 2);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if (originalImageHeight == 443) {
				presentationCoords		= new Coords(0, 0, 0, 0, 2);
				posterCoords			= new Coords(825, 1175, 555, 860, 2);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290, 2);
				peopleCoords			= new Coords(1675, 2025, 280, 560, 2);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(1440, 1755, 590, 860, 2);
				personalSummaryCoords	= new Coords(740, 1250, 115, 525, 2);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("754") ||
				eventID.equals("757") ||
				eventID.equals("597") ||
				eventID.equals("552")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1095, 1480, 1030, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(570, 930, 1220, 1530);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(340, 700, 10, 315);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(265, 625, 560, 860);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 292, 45, 210);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(490, 690, 45, 210);
				peopleCoords			= new Coords(547, 740, 515, 675);
				exhibitorCoords			= new Coords(567, 760, 250, 420);
				socialCoords			= new Coords(285, 465, 610, 765);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(170, 350, 5, 157);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(665, 835, 10, 145);
				peopleCoords			= new Coords(837, 1012, 140, 280);
				exhibitorCoords			= new Coords(132, 312, 280, 430);
				socialCoords			= new Coords(720, 877, 295, 430);
				personalSummaryCoords	= new Coords(370, 625, 120, 325);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("657")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1095, 1480, 1030, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(570, 930, 1220, 1530);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(340, 700, 10, 315);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(265, 625, 560, 860);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 292, 45, 210);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(490, 690, 45, 210);
				peopleCoords			= new Coords(547, 740, 515, 675);
				exhibitorCoords			= new Coords(567, 760, 250, 420);
				socialCoords			= new Coords(285, 465, 610, 765);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(170, 350, 5, 157);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(665, 835, 10, 145);
				peopleCoords			= new Coords(837, 1012, 140, 280);
				exhibitorCoords			= new Coords(132, 312, 280, 430);
				socialCoords			= new Coords(720, 877, 295, 430);
				personalSummaryCoords	= new Coords(370, 625, 120, 325);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("744")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1095, 1480, 1030, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(570, 930, 1220, 1530);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(340, 700, 10, 315);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(265, 625, 560, 860);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 292, 45, 210);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(490, 690, 45, 210);
				peopleCoords			= new Coords(547, 740, 515, 675);
				exhibitorCoords			= new Coords(567, 760, 250, 420);
				socialCoords			= new Coords(285, 465, 610, 765);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(170, 350, 5, 157);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(665, 835, 10, 145);
				peopleCoords			= new Coords(837, 1012, 140, 280);
				exhibitorCoords			= new Coords(132, 312, 280, 430);
				socialCoords			= new Coords(720, 877, 295, 430);
				personalSummaryCoords	= new Coords(370, 625, 120, 325);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("650")) {
			if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 585, 90, 420);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(980, 1380, 90, 420);
				peopleCoords			= new Coords(1095, 1480, 1030, 1350);
				exhibitorCoords			= new Coords(1135, 1520, 500, 840);
				socialCoords			= new Coords(570, 930, 1220, 1530);
				personalSummaryCoords	= new Coords(500, 1050, 560, 1000);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 885) {
				presentationCoords		= new Coords(340, 700, 10, 315);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1330, 1670, 20, 290);
				peopleCoords			= new Coords(1675, 2025, 280, 560);
				exhibitorCoords			= new Coords(265, 625, 560, 860);
				socialCoords			= new Coords(1440, 1755, 590, 860);
				personalSummaryCoords	= new Coords(740, 1250, 240, 650);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 292, 45, 210);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(490, 690, 45, 210);
				peopleCoords			= new Coords(547, 740, 515, 675);
				exhibitorCoords			= new Coords(567, 760, 250, 420);
				socialCoords			= new Coords(285, 465, 610, 765);
				personalSummaryCoords	= new Coords(250, 525, 280, 500);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(170, 350, 5, 157);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(665, 835, 10, 145);
				peopleCoords			= new Coords(837, 1012, 140, 280);
				exhibitorCoords			= new Coords(132, 312, 280, 430);
				socialCoords			= new Coords(720, 877, 295, 430);
				personalSummaryCoords	= new Coords(370, 625, 120, 325);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else if (eventID.equals("552")) {
			if(originalImageHeight == 885) {
				presentationCoords		= new Coords(10, 190, 270, 400);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(500, 660, 120, 260);
				peopleCoords			= new Coords(585, 755, 280, 415);
				exhibitorCoords			= new Coords(585, 755, 440, 575);
				socialCoords			= new Coords(490, 650, 600, 735);
				personalSummaryCoords	= new Coords(260, 510, 330, 535);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if(originalImageHeight == 446) {
				presentationCoords		= new Coords(150, 300, 25, 150);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(680, 830, 20, 145);
				peopleCoords			= new Coords(725, 865, 170, 290);
				exhibitorCoords			= new Coords(610, 755, 300, 415);
				socialCoords			= new Coords(425, 550, 310, 430);
				personalSummaryCoords	= new Coords(385, 580, 90, 265);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if (originalImageHeight == 1740) {
				presentationCoords		= new Coords(35, 360, 540, 820);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(985, 1320, 240, 525);
				peopleCoords			= new Coords(1180, 1500, 570, 840);
				exhibitorCoords			= new Coords(1180, 1500, 885, 1155);
				socialCoords			= new Coords(980, 1280, 1210, 1465);
				personalSummaryCoords	= new Coords(520, 1010, 660, 1060);
				settingsCoords			= new Coords(0, 0, 0, 0);
			} else if (originalImageHeight == 1228) {
				presentationCoords		= new Coords(120, 450, 450, 725);
				posterCoords			= new Coords(0, 0, 0, 0);
				eventInfoCoords			= new Coords(1350, 1670, 40, 290);
				peopleCoords			= new Coords(1650, 1960, 275, 550);
				exhibitorCoords			= new Coords(1565, 1890, 595, 850);
				socialCoords			= new Coords(1285, 1570, 860, 1110);
				personalSummaryCoords	= new Coords(780, 1270, 370, 780);
				settingsCoords			= new Coords(0, 0, 0, 0);
			}
		} else { //if no event is specified
			if (originalImageHeight == 614) {
				presentationCoords		= new Coords(60, 230, 215, 370);
				posterCoords			= new Coords(120, 290, 20, 165);
				eventInfoCoords			= new Coords(670, 840, 20, 140);
				peopleCoords			= new Coords(841, 990, 139, 275);
				exhibitorCoords			= new Coords(790, 945, 295, 415);
				socialCoords			= new Coords(640, 789, 427, 560);
				personalSummaryCoords	= new Coords(375, 645, 180, 390);
			} else if (originalImageHeight == 870) {
				presentationCoords		= new Coords(100, 300, 45, 210);
				posterCoords			= new Coords(10, 200, 255, 415);
				eventInfoCoords			= new Coords(490, 690, 50, 210);
				peopleCoords			= new Coords(550, 740, 515, 680);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(0, 0, 0, 0);
				personalSummaryCoords	= new Coords(255, 530, 270, 510);
				settingsCoords			= new Coords(285, 465, 615, 775);
			} else if(originalImageHeight == 1740) {
				presentationCoords		= new Coords(200, 590, 90, 420);
				posterCoords			= new Coords(21, 415, 500, 828);
				eventInfoCoords			= new Coords(985, 1386, 90, 425);
				peopleCoords			= new Coords(1090, 1485, 1029, 1368);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(0, 0, 0, 0);
				personalSummaryCoords	= new Coords(500, 1060, 550, 1000);
				settingsCoords			= new Coords(575, 940, 1220, 1540);
			} else if (originalImageHeight == 1228) {
				presentationCoords		= new Coords(120, 460, 430, 740);
				posterCoords			= new Coords(240, 580, 40, 330);
				eventInfoCoords			= new Coords(1340, 1680, 40, 280);
				peopleCoords			= new Coords(1682, 1980, 278, 550);
				exhibitorCoords			= new Coords(1580, 1890, 590, 830);
				socialCoords			= new Coords(1280, 1578, 854, 1120);
				personalSummaryCoords	= new Coords(770, 1280, 360, 790);
			} else if (originalImageHeight == 885) {
				presentationCoords		= new Coords(345, 700, 13, 300);
				posterCoords			= new Coords(25, 380, 280, 575);
				eventInfoCoords			= new Coords(1330, 1680, 15, 280);
				peopleCoords			= new Coords(1682, 2030, 278, 550);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(0, 0, 0, 0);
				personalSummaryCoords	= new Coords(727, 1260, 230, 660);
				settingsCoords			= new Coords(1425, 1750, 580, 850);
			} else if(originalImageHeight == 443) {
				presentationCoords		= new Coords(175, 350, 6, 150);
				posterCoords			= new Coords(10, 185, 140, 290);
				eventInfoCoords			= new Coords(665, 840, 7, 140);
				peopleCoords			= new Coords(840, 1015, 140, 275);
				exhibitorCoords			= new Coords(0, 0, 0, 0);
				socialCoords			= new Coords(0, 0, 0, 0);
				personalSummaryCoords	= new Coords(360, 630, 115, 330);
				settingsCoords			= new Coords(710, 875, 290, 425);
			} else if(originalImageHeight == 17400) {
				presentationCoords		= new Coords(42, 360, 550, 820);
				posterCoords			= new Coords(180, 520, 240, 510);
				eventInfoCoords			= new Coords(1000, 1320, 220, 520);
				peopleCoords			= new Coords(1180, 1500, 570, 840);
				exhibitorCoords			= new Coords(1180, 1500, 880, 1160);
				socialCoords			= new Coords(980, 1280, 1200, 1460);
				personalSummaryCoords	= new Coords(500, 1030, 650, 1080);
			}
		}
	}
	

	
	///////////////////
	// Button Events //
	///////////////////
	
	//Click Event for Lillypads
	private OnTouchListener touchListener = new OnTouchListener() {
		float upx = 0;
		float upy = 0;

	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        int action = event.getAction();
			double bitmapRatio = (double) originalImageWidth/originalImageHeight;
			double imageViewRatio = (double) v.getWidth()/v.getHeight();
			double drawHeight = 0;
			double drawWidth = 0;
			double top = 0;
			double left = 0;
	        switch (action) {
	            case MotionEvent.ACTION_UP:
	            	if(bitmapRatio > imageViewRatio) {
						drawHeight = (imageViewRatio/bitmapRatio)*v.getHeight();
						top = (v.getHeight()-drawHeight)/2;
						menuWidth = v.getWidth();
						menuHeight = (int)(drawHeight);
	            	} else {
	            		drawWidth = (bitmapRatio/imageViewRatio)*v.getWidth();
	            		left = (v.getWidth()-drawWidth)/2;
	            		menuWidth = (int) (drawWidth);
	            		menuHeight = v.getHeight();
	            	}

	            	upx = event.getX() - (float) left;
					upy = event.getY() - (float) top;
	    			gotoCoords(upx, upy);
	        }
	        return true;
	    }
	};
	
	
	public void gotoHelp(View v) {
		Intent intent = new Intent(HomeActivity.this, IntroActivity.class);
		startActivity(intent);
	}
	
	
	public void gotoPresentationDisplay() {
	
		Dao<PresentationData, String> mydao = helper.getPresentationDataDao();
	
		PresentationData pd;
		try {
			QueryBuilder<PresentationData, String> queryBuilder = mydao.queryBuilder();
			pd = mydao.queryForFirst(queryBuilder.where().eq("presentationSlidesCount", "24").prepare());
			Intent intent = new Intent(HomeActivity.this, PresentationDisplayActivity.class);
			intent.putExtra("presentationData", pd);
			startActivity(intent);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	//Settings
	public void gotoSettings(View v) {
		Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
		startActivity(intent);
	}
	
	public void gotoAudio(View v) {
		if(mPreferences.getString("AccountAccessLevel", "Basic").equals("Basic")) {
			Toast.makeText(HomeActivity.this, "You do not have access to audio", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
			intent.putExtra("menuId", 16);
			startActivity(intent);
		}
	}
	
	//Download All Presentations
	public void downloadAllPresentations(View v) {
		Toast.makeText(HomeActivity.this, "Downloading Presentations", Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(getApplicationContext(), AllSlidesDownloader.class);
		startService(intent);
	}
	
	//Download All Posters
	public void downloadAllPosters(View v) {
		Toast.makeText(HomeActivity.this, "Downloading Posters", Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(getApplicationContext(), AllPostersDownloader.class);
		startService(intent);
	}
	
	//Sync Data
	public void synchData(View v) {
		Intent database = new Intent(getApplicationContext(), RetrieveEventInfo.class);
		startService(database);
		Toast.makeText(HomeActivity.this, "Event Data is being updated in the background.", Toast.LENGTH_LONG).show();
	}

	//QR Code Scanner
	public void scanQR(View v) {
		Intent qr_intent = new Intent("com.google.zxing.client.android.eventscribe.SCAN");
		qr_intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		startActivityForResult(qr_intent, 0);
	}
	
	public void editMyProfile(View v) {
		Intent intent = new Intent(HomeActivity.this, AttendeeProfileActivity.class);
		startActivity(intent);
	}
	
	public void gotoSocial(View v) {
		Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
		intent.putExtra("menuId", MenuActivity.SOCIAL_MENU);
		startActivity(intent);
	}
	
	public void gotoPhotos(View v) {
		Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
		intent.putExtra("menuId", MenuActivity.SOCIAL_MENU);
		startActivity(intent);
	}
	
	public void gotoTwitter(View v) {

		Intent intent = new Intent(HomeActivity.this, WebviewActivity.class);
		intent.putExtra("webview_url", getCI().getTwitterURL());
		startActivity(intent);
	}
	
	public void gotoFacebook(View v) {
		gotoWebview(ci.getFacebookURL());
	}
	
	public void gotoWebview(String url) {
		Intent intent = new Intent(HomeActivity.this, WebviewActivity.class);
		intent.putExtra("webview_url", url);
		startActivity(intent);
	}
	
	public void gotoExhibitors(View v) {

		if(!EventScribeApplication.getConfigInfoInstance().getExMapImage().equals("") && (getResources().getBoolean(R.bool.showExhibitorMap))) {
			Intent intent = new Intent(HomeActivity.this, ExhibitorMapActivity.class);
			startActivity(intent);
		} else if(ESUtils.isTrue(ci.getShowExCats())) {
			Intent intent = new Intent(HomeActivity.this, MenuActivity.class);
			intent.putExtra("menuId", MenuActivity.EXHIBITOR_BROWSE_MENU);
			startActivity(intent);
		} else {
			Intent intent = new Intent(HomeActivity.this, BoothSearchActivity.class);
			intent.putExtra("isExhibitor", true);
			intent.putExtra("ordering", BoothAdapter.EXHIBITOR_NAMES_ORD);
			startActivity(intent);
		}
	}
	
	
	//////////////////////
	// QR Scanning Code //
	//////////////////////
	
	//QR scanner
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			try{
			String contents = intent.getStringExtra("SCAN_RESULT");
			
			String scannedID = contents.substring(contents.indexOf("=")+1);

			PosterData poster = getPosterfromQR(scannedID);
				//  If the poster is NULL, we need to check the presentation levels
				if(poster == null){
					PresentationData presentationData = getPresentationFromQR(scannedID);
					//  If it's still null, the ID is unknown
					if(presentationData == null){
						Toast.makeText(this, getString(R.string.qr_scan_unknown_poster_id), Toast.LENGTH_LONG).show();
					}else{
						Intent mIntent = new Intent(this, PresentationDisplayActivity.class);
						mIntent.putExtra("presentationData", presentationData);
						startActivity(mIntent);
					}
						
					//  Otherwise, we show the poster normally
				}else{
					Intent mIntent = new Intent(this, PosterDisplayActivity.class);
					mIntent.putExtra("posters", true);
					mIntent.putExtra("posterData", poster);
					startActivity(mIntent);
				}
			}catch(Exception e){
				Toast.makeText(this, getString(R.string.qr_scan_error), Toast.LENGTH_LONG).show();
			}

		}
	}
	
	private PosterData getPosterfromQR(String posterHarvesterPID) {
		PosterData pd = null;

		try {
			Dao<PosterData, String> posterDao = helper.getPosterDataDao();
			QueryBuilder<PosterData, String> queryBuilder = posterDao.queryBuilder();
			Where<PosterData, String> where = queryBuilder.where();
			where.eq("posterHarvesterPID", posterHarvesterPID);
			PreparedQuery<PosterData> preparedQuery = queryBuilder.prepare();
			pd = posterDao.queryForFirst(preparedQuery);
			if (pd != null){
				pd.toggleBookmark(true);
				posterDao.update(pd);
			}
		} catch (SQLException e) {
		}
		return pd;
	}

	private PresentationData getPresentationFromQR(String harvPresID) {
		PresentationData pd = null;

		try {
			Dao<PresentationData, String> presentationDAo = helper.getPresentationDataDao();
			QueryBuilder<PresentationData, String> queryBuilder = presentationDAo.queryBuilder();
			Where<PresentationData, String> where = queryBuilder.where();
			where.eq("harvPresID", harvPresID);
			PreparedQuery<PresentationData> preparedQuery = queryBuilder.prepare();
			pd = presentationDAo.queryForFirst(preparedQuery);
			if (pd != null){
				pd.toggleBookmark(true);
				presentationDAo.update(pd);
			}
		} catch (SQLException e) {
		}
		return pd;
	}
	public void rateApp(View v){
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			if(Constants.isKindleFire()) {
				i.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="+getPackageName()));
			} else {
				i.setData(Uri.parse("market://details?id=" + getPackageName()));
			}
			startActivity(i);
		} catch (Exception e) {
    		Intent intent = new Intent(HomeActivity.this, LoginError.class);
		    intent.putExtra("LoginMessage", getResources().getString(R.string.market_error));
		    intent.putExtra("title", "Android Market Error");
    		startActivity(intent);
		}
    }

	public void gotoWebsite(String url) {
		Uri eventScribe;
		eventScribe = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, eventScribe);
		startActivity(intent);
	}
	
	public void gotoSponsors(View v) {
		Intent intent = new Intent(HomeActivity.this, BoothSearchActivity.class);
		intent.putExtra("isSponsors", true);
		startActivity(intent);
	}
	
	/** Notifications **/
	public void gotoMessages(View view) {
		if (ESUtils.isTrue(ci.getHasAppUsers())) {
			Intent intent = new Intent(HomeActivity.this, MessageSearchActivity.class);
			startActivity(intent);
		} else if (ESUtils.isTrue(ci.getNotifications())) {
			Intent intent = new Intent(HomeActivity.this, GCMessageSearchActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(HomeActivity.this, "Alerts are not turned on for this event.", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean hasImageLoader() {
		return true;
	}

	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public boolean hasDatabase() {
		return true;
	}

}
