/*
 * Adapts one recorded beacon test burst to an ExpandableListView: group positions index a list of
 * header strings, and each header maps to a list of child layout resource ids. Child views are
 * inflated anew on every call and filled according to the header text, as decode or measurement
 * tables, nested lists of AIS bursts, comments, audio clips, photos, movies or plot images. Group
 * views are a Summary, a Progress Summary, or a plain header carrying a count, an add button and a
 * red colour when limits in that section fail. Nested lists use a second instance of this adapter,
 * built from one AIS burst but still finding the main burst through the index expression repeated
 * throughout: burst number minus the start burst's position, plus the number of starting AIS
 * bursts minus one. Measurement and decode lists and the spectrum-limit result are cached by the
 * constructor, while the AIS burst list is filled by the Summary or AIS Details header, and both
 * paths that count AIS failures fill it first.
 */
package com.brarovia.FileList;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarovia.beacon.AisBeacon;
import com.brarovia.beacon.AisErrorBeacon;
import com.brarovia.beacon.Beacon;
import com.brarovia.beacon.BeaconDataField;
import com.brarovia.beacon.ErrorSecondGenBeacon;
import com.brarovia.beacon.SecondGenBeacon;
import com.brarovia.beacontest.Burst;
import com.brarovia.beacontest.EpirbBurst;
import com.brarovia.beacontest.ExpandableImageView;
import com.brarovia.beacontest.FormattedSpannableStringBuilder;
import com.brarovia.beacontest.FrequencyPowerTable;
import com.brarovia.beacontest.LimitData;
import com.brarovia.beacontest.MeasurementField;
import com.brarovia.beacontest.Movie;
import com.brarovia.beacontest.Photo;
import com.brarovia.beacontest.Plot;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.SoundService;
import com.brarovia.beacontest.TestData;
import com.brarovia.limit.LimitCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FileViewListAdapter extends BaseExpandableListAdapter
{
	private static final String TAG = "FileViewListAdapter";

	private Context mContext;
	/**
	 * Header strings in display order; a group position is an index into this list, and
	 * getGroupPosition maps a header back with indexOf.
	 */
	private List<String> mListGroups;
	/**
	 * Maps each header to the layout ids of its children. Media groups take their child count from
	 * mTestData instead, but getChild still reads their layout id from here.
	 */
	private HashMap<String, List<Integer> > mListChildren;
	/**
	 * Source of comments, media, bursts and AIS burst lists; it can be swapped through
	 * updateTestData.
	 */
	private TestData mTestData;
	/**
	 * Attached to the add image of the Comments, Photos, Movies and Audio headers each time one of
	 * those headers is drawn.
	 */
	private View.OnClickListener mNewCommentListener, mNewPhotoListener, mNewMovieListener, mNewAudioClipListener;
	/**
	 * Set only by the AIS-burst constructor; read when colouring "Received Data" headers, which
	 * only nested adapters show.
	 */
	private EpirbBurst mAisBurst;
	/**
	 * mPositionNumber is set only by the first constructor, so nested adapters keep Java's default
	 * of 0 for it.
	 */
	private int mBurstNumber, mPositionNumber;
	private LimitCollection mLimitCollection;
	/**
	 * Built once in the constructor from the burst (or AIS burst) given then; updateTestData does
	 * not rebuild them.
	 */
	private ArrayList<MeasurementField> mMeasurementList, mDecodedDetailsList;
	/**
	 * Result of testPlot(1) on the main burst, cached at construction; drives the spectrum frame
	 * and text in the graph child, the Graphs header colour and one count in countFailedLimits.
	 */
	private boolean mSpectrumLimitFailed;
	/**
	 * Null until populateSummaryView or populateAISBursts fills it; countAisFailedLimits iterates
	 * it.
	 */
	private ArrayList<Burst> mAisBursts;

	/**
	 * Opaque grey used for any header whose section has no failed limits.
	 */
	private static final int DEFAULT_HEADER_COLOR = 0xffbebebe;

	private ValueAnimator colorAnimation;
	private boolean isSelected = false;
	private int lastColor = 0;

	// AIS channel 1 bursts lie below this frequency, channel 2 bursts above it
	public static final double AIS_CHANNEL_FREQUENCY_CUTOFF = 162.0;

	/**
	 * Builds the top-level adapter. The target burst is found by offsetting mBurstNumber, its
	 * field lists and spectrum result are cached, and the spectrum plot is rendered once. The
	 * burst must be an EpirbBurst for the cast to succeed.
	 */
	public FileViewListAdapter( Context context, List<String> listGroups,
			HashMap<String, List<Integer> > listChildren, TestData testData,
			int burstNum, int positionNumber )
	{
		mContext = context;
		mListGroups = listGroups;
		mListChildren = listChildren;
		mTestData = testData;
		mBurstNumber = burstNum;
		mPositionNumber = positionNumber;
		mLimitCollection = LimitData.get( context ).getLimitCollection();

		// Example: burst number 5 with the start burst at position 3 gives burstIndex 2; with two
		// starting AIS bursts the offset adds 1, so burst 3 is read.
		int burstIndex = mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst());
		Burst bb = mTestData.getBurst(burstIndex + mTestData.getNumOfStartingAisBurstsMinusOne());
		mMeasurementList = bb.getMeasurementsList( mLimitCollection );
		mDecodedDetailsList = bb.getDecodedDetailsList( mLimitCollection );

		// Reads the same burst again; plot index 1 is the one the graph child at position 1 shows
		// with its pass/fail frame.
		mSpectrumLimitFailed = mTestData.getBurst(burstIndex + mTestData.getNumOfStartingAisBurstsMinusOne()).testPlot( 1, mLimitCollection );

		( (EpirbBurst)bb ).renderSpectrumPlot( context );
	}

	/**
	 * Builds the adapter for one nested AIS list. Measurement and decode lists come from the AIS
	 * burst, while the spectrum result and plot rendering still use the main burst at the shared
	 * index.
	 */
	public FileViewListAdapter( Context context, List<String> listGroups,
			HashMap<String, List<Integer> > listChildren, TestData testData,
			int burstNum, Burst aisBurst )
	{
		mContext = context;
		mListGroups = listGroups;
		mListChildren = listChildren;
		mTestData = testData;
		mBurstNumber = burstNum;
		mAisBurst = (EpirbBurst) aisBurst;
		mLimitCollection = LimitData.get( context ).getLimitCollection();

		mMeasurementList = aisBurst.getMeasurementsList( mLimitCollection );
		mDecodedDetailsList = aisBurst.getDecodedDetailsList( mLimitCollection );
		mSpectrumLimitFailed = mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()).testPlot( 1, mLimitCollection );
		mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()).renderSpectrumPlot( context );
	}

	/**
	 * Views pick up the new data on the next redraw, but the cached measurement, decode and
	 * spectrum results stay those computed at construction.
	 */
	public void updateTestData( TestData testData )
	{
		// Re-acquire updates for the fileview list adapter
		mTestData = testData;
		// Update all views with the changes
		notifyDataSetChanged();
	}

	/**
	 * Takes effect the next time the Comments header is drawn.
	 */
	public void setNewCommentListener( View.OnClickListener onClickListener )
	{
		mNewCommentListener = onClickListener;
	}

	/**
	 * Takes effect the next time the Photos header is drawn.
	 */
	public void setNewPhotoListener( View.OnClickListener onClickListener )
	{
		mNewPhotoListener = onClickListener;
	}

	/**
	 * Takes effect the next time the Movies header is drawn.
	 */
	public void setNewMovieListener( View.OnClickListener onClickListener )
	{
		mNewMovieListener = onClickListener;
	}

	/**
	 * Takes effect the next time the Audio header is drawn.
	 */
	public void setNewAudioClipListener( View.OnClickListener onClickListener )
	{
		mNewAudioClipListener = onClickListener;
	}

	/**
	 * Returns a layout resource id, not a data object. Media groups can report more children than
	 * they map layouts, so positions past the mapped list reuse the first id; for example three
	 * photos with one mapped layout use index 0 for positions 1 and 2.
	 */
	@Override
	public Object getChild( int groupPosition, int childPosititon )
	{
		String key = mListGroups.get( groupPosition );
		List<Integer> layouts = mListChildren.get( key );
		// Empty list will not have any children to display -- return a default
		// one
		// The size of an empty list is 0 -- so any access will cause an
		// IndexOutOfBoundsException
		if( childPosititon < layouts.size() )
			return layouts.get( childPosititon );
		else
			return layouts.get( 0 );
	}

	/**
	 * The position doubles as the id, which hasStableIds reports as stable.
	 */
	@Override
	public long getChildId( int groupPosition, int childPosition )
	{
		return childPosition;
	}

	/**
	 * Ignores convertView and inflates a fresh view every time, then chooses what to fill by exact
	 * header text, a "Received Data" pattern, or otherwise by the layout id.
	 */
	@Override
	public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent )
	{
		final int layout = (Integer) getChild( groupPosition, childPosition );
		LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflating with no parent means the root's layout attributes from the XML are not
		// applied.
		View view = infalInflater.inflate( layout, null );

		String header = (String) getGroup( groupPosition );
		// Logic to determine format for child based on parent's header and
		// layout mapping
		if( header.equals( "406 Message Decode" ) )
		{
			TableLayout table = view.findViewById( R.id.file_view_table );
			if( table != null )
				fillDetailsTable( table );
		}
		else if( header.equals( "Measurements" ) )
		{
			TableLayout table = view.findViewById( R.id.file_view_table );
			if( table != null )
				fillMeasurementsTable( table );
		}
		else if( header.equals( "AIS Details" ) )
		{
			TableLayout table = view.findViewById( R.id.file_view_table );
			if( table != null )
				fillAisTable( table );
		}
		else if( header.equals( "AIS Message Decode" ) )
		{
			TableLayout table = view.findViewById( R.id.file_view_table );
			if( table != null )
				fillDetailsTable( table );
		}
		else if( header.matches( "^Received Data \\d+, Message.+" ) )
		{
			// Matches the headers fillAisTable builds, such as "Received Data 4, Message 1"; a
			// nested adapter's single child shows both tables in one TableLayout.
			TableLayout table = view.findViewById( R.id.file_view_table );
			if( table != null )
			{
				// Measurements are added before the decode rows; the leading newline in the second
				// header leaves a blank line between the sections.
				addTableSectionHeader( "Measurements", table );
				fillMeasurementsTable( table );
				addTableSectionHeader( "\nMessage Decode", table );
				fillDetailsTable( table );
			}
		}
		else
		{
			switch( layout )
			{
				case R.layout.listtext_fileview:
					{
						// The child position indexes straight into the test's comment, audio,
						// photo or movie list.
						TextView text = view.findViewById( R.id.file_view_details );
						if( header.startsWith( "Comments" ) )
							text.setText( mTestData.getComment( childPosition ).getText() );
						else if( header.startsWith( "Audio" ) )
						{
							// The absolute path is kept in the content description so the click
							// handler can read it back from the view.
							text.setText( mTestData.getAudioClip( childPosition ).getFile().getName() );
							text.setContentDescription( mTestData.getAudioClip( childPosition ).getFile().getAbsolutePath() );
							text.setOnClickListener( v -> {
									// From Android O the path is handed to SoundService for
									// playback; older versions open it through an ACTION_VIEW
									// intent typed as 3GPP.
									if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
									{
										String filePath = (String) v.getContentDescription();
										Intent serviceIntent = new Intent( mContext, SoundService.class );
										serviceIntent.setAction( SoundService.ACTION_PLAY_SOUND );
										serviceIntent.putExtra( SoundService.EXTRA_SOUND_URI, filePath );
										serviceIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
										mContext.startService( serviceIntent );
									}
									else
									{
										Uri audioUri = Uri.parse( (String) v.getContentDescription() );
										Intent audioIntent = new Intent( Intent.ACTION_VIEW );
										audioIntent.setDataAndType( audioUri, "video/3gpp" );
										audioIntent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
										mContext.startActivity( audioIntent );
									}
								});
							// setOnClickListener marks the view clickable; this turns that back
							// off so the text view does not consume touches itself.
							text.setClickable( false );
						}
					}
					break;
				case R.layout.listphoto_fileview:
					{
						// The bitmap is scaled to the width and height in the image view's layout
						// params, so those come from the inflated layout.
						ImageView image = view.findViewById( R.id.file_view_photo_image );
						Photo photo = mTestData.getPhoto( childPosition );
						if( photo != null )
						{
							Bitmap bm = photo.getScaledBitmap( image.getLayoutParams().width, image.getLayoutParams().height );
							image.setImageBitmap( bm );
						}
					}
					break;
				case R.layout.listgraph_fileview:
					{
						// Plots are read from the main burst at the shared index, indexed by child
						// position.
						Plot plot = mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()).getPlot( childPosition );
						if( plot != null )
						{
							EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
							// Child 1 is the spectrum plot; children 0 and 2 are the power and
							// phase plots and show only when their data exists.
							if (childPosition == 1)
							{
								boolean failed = (mSpectrumLimitFailed && childPosition == 1);

								ImageView image = (ImageView) view.findViewById( R.id.file_view_graph_image );
								Bitmap bm = plot.getBitmap( true );
								image.setImageBitmap( bm );

								// With no spectrum data, limits off, or the spectrum mask off for
								// this beacon type (second-generation or first-generation limits),
								// the plot is shown without a pass/fail frame.
								if( !bb.hasSpectrumPlotData() || !mLimitCollection.getEnabled()
										|| ( !bb.hasSGB406() && !mLimitCollection.getLimit406().SpectrumMask.getEnabled() )
										|| ( bb.hasSGB406() && !mLimitCollection.getLimit406Sgb().SpectrumMask.getEnabled() ) )
								{
									image.setBackgroundColor( Color.TRANSPARENT );
									TextView text = (TextView) view.findViewById( R.id.file_view_limit_text );
									text.setVisibility( View.GONE );
									// Leaves the switch, so the coloured frame and limit text
									// below are skipped.
									break;
								}

								// Red frame and text when the cached spectrum test failed, green
								// when it passed.
								image.setBackgroundColor( failed ? 0xffff0000 : 0xff00ff00 );
								TextView text = (TextView) view.findViewById( R.id.file_view_limit_text );
								text.setVisibility( View.VISIBLE );
								text.setTextColor( failed ? 0xffff0000 : 0xff00ff00 );
								text.setText( failed ? R.string.limit_406_spectrum_failed
										: R.string.limit_406_spectrum_passed );
							}
							else if( ( ( childPosition == 0 ) && ( bb.hasPowerPlotData() ) ) || ( ( childPosition == 2 ) && ( bb.hasPhasePlotData() ) ) )
							{
								// Power or phase plot with data: shown plainly with no limit text.
								ImageView image = (ImageView) view.findViewById( R.id.file_view_graph_image );
								Bitmap bm = plot.getBitmap( true );
								image.setImageBitmap( bm );
								image.setBackgroundColor( Color.TRANSPARENT );
								TextView text = (TextView) view.findViewById( R.id.file_view_limit_text );
								text.setVisibility( View.GONE );
							}
							// No data for this plot -- hide it
							else
							{
								// The image is hidden rather than the row removed, so the child
								// still counts toward getChildrenCount.
								ImageView image = (ImageView) view.findViewById( R.id.file_view_graph_image );
								image.setVisibility( View.GONE );
								TextView text = (TextView) view.findViewById( R.id.file_view_limit_text );
								text.setVisibility( View.GONE );
							}
						}
					}
					break;
				case R.layout.listmovie_fileview:
					{
						// Shows a scaled thumbnail; a null movie leaves the layout's image
						// untouched.
						ImageView image = view.findViewById( R.id.file_view_movie_thumbnail );
						Movie movie = mTestData.getMovie( childPosition );
						if( movie != null )
						{
							Bitmap bm = movie.getScaledBitmap( image.getLayoutParams().width, image.getLayoutParams().height );
							image.setImageBitmap( bm );
							image.setContentDescription( movie.getFile().getAbsolutePath() );
							// The click opens the file path as MP4 video through ACTION_VIEW; the
							// following setClickable(false) undoes the clickable flag that
							// setOnClickListener turns on.
							image.setOnClickListener( v -> {
									Uri uri = Uri.parse( (String) v.getContentDescription() );
									Intent playMovie = new Intent( Intent.ACTION_VIEW );
									playMovie.setDataAndType( uri, "video/mp4" );
									playMovie.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
									mContext.startActivity( playMovie );
								});
							image.setClickable( false );
						}
					}
					break;
				default:
					// Do nothing
					break;
			}
		}

		return view;
	}

	/**
	 * Headers are matched by prefix, so "Comments (2)" still counts as a comment group; other
	 * groups report the size of their mapped layout list.
	 */
	@Override
	public int getChildrenCount( int groupPosition )
	{
		String group = (String) getGroup( groupPosition );
		if( group.startsWith( "Comments" ) )
			return mTestData.getNumComments();
		else if( group.startsWith( "Photos" ) )
			return mTestData.getNumPhotos();
		else if( group.startsWith( "Movies" ) )
			return mTestData.getNumMovies();
		else if( group.startsWith( "Audio" ) )
			return mTestData.getNumAudioClips();
		else
			return mListChildren.get( group ).size();
	}

	@Override
	public Object getGroup( int groupPosition )
	{
		return mListGroups.get( groupPosition );
	}

	@Override
	public int getGroupCount()
	{
		return mListGroups.size();
	}

	@Override
	public long getGroupId( int groupPosition )
	{
		return groupPosition;
	}

	public int getGroupPosition( String group )
	{
		return mListGroups.indexOf( group );
	}

	/**
	 * Reuses a view only when its tag, holding the layout id it was built from, suits the header;
	 * otherwise a new view is made. The Progress Summary view is a code-built LinearLayout tagged
	 * with the summary layout id.
	 */
	@Override
	public View getGroupView( final int groupPosition, boolean isExpanded, View view, final ViewGroup parent )
	{
		String headerTitle = (String) getGroup( groupPosition );
		LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Null view -- new view selected for inflation
		if( view == null )
		{
			// The tag records which kind of header view this is so later calls with a reused view
			// can check it.
			Integer tag;
			if( headerTitle.equals( "Summary" ) )
			{
				view = infalInflater.inflate( R.layout.listsummary_fileview, null );
				tag = R.layout.listsummary_fileview;
			}
			else if( headerTitle.equals( "Progress Summary" ) )
			{
				((ExpandableListView)parent).setDivider( null );
				// Called only when a fresh view is built; setDivider(null) just before removes
				// dividers for the whole list, not only this group.
				view = createLinearLayout();
				tag = R.layout.listsummary_fileview;
			}
			else
			{
				view = infalInflater.inflate( R.layout.listheader_fileview, null );
				tag = R.layout.listheader_fileview;
			}
			view.setTag( tag );
		}

		// A reused view may come from another kind of header, so each branch checks the tag and
		// rebuilds on a mismatch.
		if( headerTitle.equals( "Summary" ) )
		{
			if( (Integer) view.getTag() != R.layout.listsummary_fileview )
			{
				view = infalInflater.inflate( R.layout.listsummary_fileview, null );
				view.setTag( R.layout.listsummary_fileview );
			}

			populateSummaryView( view );
		}
		else if( headerTitle.equals( "Progress Summary" ) )
		{
			if( (Integer) view.getTag() != R.layout.listsummary_fileview )
			{
				view = createLinearLayout();
				view.setTag( R.layout.listsummary_fileview );
			}

			populateProgressSummaryView( view );
		}
		else
		{
			if( (Integer) view.getTag() != R.layout.listheader_fileview )
			{
				view = infalInflater.inflate( R.layout.listheader_fileview, null );
				view.setTag( R.layout.listheader_fileview );
			}

			// The same header layout serves all plain groups, so each branch sets the add image's
			// visibility explicitly; only media groups show it.
			ImageView addImage = view.findViewById( R.id.fileview_new_media );
			if( headerTitle.startsWith( "Comments" ) )
			{
				// Appends the live count, e.g. "Comments (2)"; setLimitFailedHeaderColor strips
				// this suffix again before matching.
				headerTitle += " (" + mTestData.getNumComments() + ")";
				addImage.setOnClickListener( mNewCommentListener );
				addImage.setVisibility( View.VISIBLE );
			}
			else if( headerTitle.startsWith( "Photos" ) )
			{
				headerTitle += " (" + mTestData.getNumPhotos() + ")";
				addImage.setOnClickListener( mNewPhotoListener );
				addImage.setVisibility( View.VISIBLE );
			}
			else if( headerTitle.startsWith( "Movies" ) )
			{
				headerTitle += " (" + mTestData.getNumMovies() + ")";
				addImage.setOnClickListener( mNewMovieListener );
				addImage.setVisibility( View.VISIBLE );
			}
			else if( headerTitle.startsWith( "Audio" ) )
			{
				headerTitle += " (" + mTestData.getNumAudioClips() + ")";
				addImage.setOnClickListener( mNewAudioClipListener );
				addImage.setVisibility( View.VISIBLE );
			}
			else if( headerTitle.startsWith( "AIS Details" ) )
			{
				// in case we haven't already set this up
				if( mAisBursts == null )
					populateAISBursts();
				// mAisBursts is filled just above when needed, so the size is always available
				// here.
				headerTitle += " (" + mAisBursts.size() + ")";
				addImage.setVisibility( View.INVISIBLE );
			}
			else
				// Hide the add button so a reused header view doesn't keep
				// showing it
			{
				Log.d( TAG, "Making ImageView " + addImage.toString() + " invisible for " + headerTitle );
				addImage.setVisibility( View.INVISIBLE );
			}

			TextView header = view.findViewById( R.id.fileview_list_header );
			header.setText( headerTitle );
			// Must run after setText, because the colour is chosen from the text read back from
			// the view.
			setLimitFailedHeaderColor( header, groupPosition );

			// Keeps the expand icon in step with the group's state on every redraw.
			ExpandableImageView indicator = view.findViewById( R.id.fileview_expandable_icon );
			indicator.setExpanded( isExpanded );

			// Forward header clicks to the list as an item click at the
			// group's flat position
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O )
			{
				// The setOnClickListener call below makes the view clickable again, so the header
				// handles its own clicks and forwards them.
				view.setClickable( false );
				view.setBackgroundResource( R.drawable.onclick_selector );
				view.setOnClickListener( new View.OnClickListener()
					{
						@Override
						public void onClick( View view )
						{
							// Calculate flat position from the group position
							// and the children of expanded groups before it
							int position = groupPosition;
							// Flat position counts groups above plus the children of each expanded
							// one; e.g. group 2 with group 0 expanded holding 3 children and group
							// 1 collapsed gives 2 + 3 = 5.
							for( int i = 0; i < groupPosition; ++i )
								if( ( (ExpandableListView) parent ).isGroupExpanded( i ) )
									position += ( (ExpandableListView) parent ).getExpandableListAdapter().getChildrenCount( i );

							( (ExpandableListView) parent ).performItemClick( view, position, 0 );
						}
					});
			}
		}

		return view;
	}

	/**
	 * Determine if the group header element has any child containing limit failures and color appropriately.
	 */
	private void setLimitFailedHeaderColor( TextView header, int groupPosition )
	{
		// With limits disabled the colour is left as set by the layout or a previous draw. The
		// text is cut before " (", e.g. "Comments (2)" has "(" at index 9, so substring(0, 8)
		// gives "Comments".
		if( mLimitCollection.getEnabled() )
		{
			String headerText = (String) header.getText();
			// If has details in parentheses, remove them -- the space should be
			// included when we pull out the section
			if( headerText.contains( "(" ) )
				headerText = headerText.substring( 0, headerText.indexOf( "(" ) - 1 );
			switch( headerText )
			{
				// Both decode sections share one count, which adds the cached decode list failures
				// and an AIS error beacon.
				case "406 Message Decode":
				case "AIS Message Decode":
					if( countDecodeFailedLimits() > 0 )
						header.setTextColor( 0xffff0000 );
					else
						header.setTextColor( DEFAULT_HEADER_COLOR );
					break;
				case "Measurements":
					if( countMeasurementsFailedLimits() > 0 )
						header.setTextColor( 0xffff0000 );
					else
						header.setTextColor( DEFAULT_HEADER_COLOR );
					break;
				case "AIS Details":
					if( countAisFailedLimits() > 0 )
						header.setTextColor( 0xffff0000 );
					else
						header.setTextColor( DEFAULT_HEADER_COLOR );
					break;
				// Uses the same spectrum conditions as the graph child, so the Graphs header turns
				// red exactly when the spectrum plot gets a red frame.
				case "Graphs":
					if( ( (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()) ).hasSpectrumPlotData()
							&& mLimitCollection.getEnabled()
							&& mSpectrumLimitFailed
							&& ( ( !( (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()) ).hasSGB406() && mLimitCollection.getLimit406().SpectrumMask.getEnabled() )
							|| ( ( (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne()) ).hasSGB406() && mLimitCollection.getLimit406Sgb().SpectrumMask.getEnabled() ) ) )
						header.setTextColor( 0xffff0000 );
					else
						header.setTextColor( DEFAULT_HEADER_COLOR );
					break;
				default:
					header.setTextColor( DEFAULT_HEADER_COLOR );
					break;
			}
			// Runs after the switch, where such a header took the default colour, and overrides
			// it; mAisBurst is set because only nested adapters show these headers.
			if( headerText.matches( "^Received Data \\d+, Message.+" ) )
				if( countDecodeFailedLimits() > 0 || countMeasurementsFailedLimits() > 0
						|| mAisBurst.getBeacon() instanceof AisErrorBeacon )
					header.setTextColor( 0xffff0000 );
				else
					header.setTextColor( DEFAULT_HEADER_COLOR );
		}
	}

	/**
	 * Vertical LinearLayout sized with AbsListView params because it becomes a list row directly.
	 */
	private ViewGroup createLinearLayout()
	{
		ViewGroup parent = new LinearLayout( mContext );
		( (LinearLayout) parent ).setOrientation( LinearLayout.VERTICAL );
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		parent.setLayoutParams( layoutParams );
		return parent;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	/**
	 * Only media children are selectable; table and graph children are not.
	 */
	@Override
	public boolean isChildSelectable( int groupPosition, int childPosition )
	{
		String group = (String) getGroup( groupPosition );
		if( group.startsWith( "Comments" ) )
			return true;
		else if( group.startsWith( "Photos" ) )
			return true;
		else if( group.startsWith( "Movies" ) )
			return true;
		else if( group.startsWith( "Audio" ) )
			return true;
		else
			return false;
	}

	/**
	 * Builds three fresh text views on every call and clears the layout first, so a reused view
	 * does not collect duplicate rows. The hex line always goes through populateHexId.
	 */
	private void populateProgressSummaryView( View view )
	{
		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());

		// One text view per spannable, added to the linear layout below
		TextView hexId = new TextView( mContext );
		TextView burstSummary = new TextView( mContext );
		TextView coordinates = new TextView( mContext );

		// No extra font padding so the lines sit close together
		hexId.setIncludeFontPadding( false );
		burstSummary.setIncludeFontPadding( false );
		coordinates.setIncludeFontPadding( false );

		// Populate the individual text fields
		populateHexId( hexId, bb );
		populateBurstSummary( burstSummary, bb );
		populateCoordinates( coordinates, bb );

		ViewGroup adapterLayout = (ViewGroup) view;

		adapterLayout.removeAllViews();
		adapterLayout.addView( hexId );
		adapterLayout.addView( burstSummary );
		adapterLayout.addView( coordinates );
	}

	/**
	 * Fills the Summary header. It also assigns mAisBursts, which populateLimitSummary relies on
	 * later in this method, so that call has to stay after the assignment.
	 */
	private void populateSummaryView( View view )
	{
		// Returns the EPIRBBurst of interest for the section the adapter is
		// managing
		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
		// The first AIS burst on each channel, or null when a channel has none, is handed to the
		// frequency and power table.
		mAisBursts = mTestData.getAisBurstList(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()), mPositionNumber);
		// First burst on AIS channel 1
		EpirbBurst bbais1 = GetFirstAIS1Burst( mAisBursts );
		// First burst on AIS channel 2
		EpirbBurst bbais2 = GetFirstAIS2Burst( mAisBursts );

		// With a single burst the burst-of line keeps whatever the layout provides.
		if( mTestData.getTotalBursts() > 1 )
			populateBurstOutOf( mBurstNumber, view.findViewById( R.id.file_view_burst_of_max_bursts ) );

		// First generation beacon -- 15 hex ID
		if( !bb.hasSGB406() )
		{
			// First-generation beacons show the 15 hex ID; second-generation beacons show the 23
			// hex ID.
			TextView hexid = view.findViewById( R.id.file_view_hexid );
			populateHexId( hexid, bb );
		}
		// Second generation beacon -- 23 hex ID
		else
		{
			TextView hexid = view.findViewById( R.id.file_view_hexid );
			populate23HexId( hexid, bb );
		}
		FrequencyPowerTable frequencyPowerTable =
			(FrequencyPowerTable) view.findViewById( R.id.file_view_frequency_power_table );
		frequencyPowerTable.populateFrequencyPowerTableLayout( mLimitCollection, bb, bbais1, bbais2 );

		// The coordinates line is shown only for a burst without 406 that has AIS and both a
		// latitude and a longitude; otherwise it is hidden.
		TextView burstSummary = view.findViewById( R.id.file_view_burst_summary );
		populateBurstSummary( burstSummary, bb );

		if( bb.has406() || !bb.hasAis() || ( bb.getLatitude() == null || bb.getLongitude() == null ) )
			( (TextView) view.findViewById( R.id.file_view_burst_coordinates ) ).setVisibility( View.GONE );
		else
		{
			TextView coordinates = view.findViewById( R.id.file_view_burst_coordinates );
			populateCoordinates( coordinates, bb );
		}

		// Runs after mAisBursts is set above, since the failure count includes AIS bursts.
		TextView limitSummary = view.findViewById( R.id.file_view_limit_summary );
		populateLimitSummary( limitSummary );

		TextView date = view.findViewById( R.id.file_view_date );
		populateDate( date, bb );
	}

	/**
	 * Fills the same list populateSummaryView assigns, for when the AIS Details header is drawn
	 * first.
	 */
	private void populateAISBursts()
	{
		mAisBursts = mTestData.getAisBurstList(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()), mPositionNumber);
	}

	/**
	 * Return first AIS1 burst within the ArrayList of EPIRBBursts passed in -- or null if no first AIS1 burst found.
	 */
	private EpirbBurst GetFirstAIS1Burst( ArrayList<Burst> bbist )
	{
		// For each burst in the Burst ArrayList -- aisBursts
		for( Burst bb : bbist )
			// Verify the frequency of the burst is valid for an AIS Channel #1
			if( ((EpirbBurst)bb).getAisFrequency() < AIS_CHANNEL_FREQUENCY_CUTOFF )
				// It is -- return it
				return (EpirbBurst)bb;
		// We don't have one
		return null;
	}

	/**
	 * Return first AIS2 burst within the ArrayList of EPIRBBursts passed in -- or null if no first AIS2 burst found.
	 */
	private EpirbBurst GetFirstAIS2Burst( ArrayList<Burst> bbist )
	{
		// For each burst in the Burst ArrayList -- aisBursts
		for( Burst bb : bbist )
			// Verify the frequency of the burst is valid for an AIS Channel #2
			if( ((EpirbBurst)bb).getAisFrequency() > AIS_CHANNEL_FREQUENCY_CUTOFF )
				// It is -- return it
				return (EpirbBurst)bb;
		// We don't have one
		return null;
	}

	/**
	 * Shown as the name alone, or as the name followed by the burst total in parentheses, e.g.
	 * "name (3)", when there is more than one burst.
	 */
	public static void populateFilename( TextView filename, TestData testData )
	{
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();
		String fileName = testData.getName();
		template.append( ( testData.getTotalBursts() > 1 ? fileName + " (" + testData.getTotalBursts() + ")" : fileName ) );
		filename.setText( template );
	}

	/**
	 * Leaves the text empty when limits are disabled; otherwise a new line, then a green pass
	 * message, a red singular message for one failure, or a red message formatted with the count.
	 */
	private void populateLimitSummary( TextView limitSummary )
	{
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();

		if( mLimitCollection.getEnabled() )
		{
			template.append( "\n" );
			int numFailedLimits = countFailedLimits();

			if( numFailedLimits == 0 )
				template.append( mContext.getString( R.string.beacon_limit_header_text_passed ), new ForegroundColorSpan( 0xff00ff00 ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			else if( numFailedLimits == 1 )
				template.append( mContext.getString( R.string.beacon_limit_header_text_singular ), new ForegroundColorSpan( 0xffff0000 ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			else
				template.append( String.format( mContext.getString( R.string.beacon_limit_header_text_plural ), numFailedLimits ), new ForegroundColorSpan( 0xffff0000 ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		}

		limitSummary.setText( template );
	}

	private void populateDate( TextView dateLabel, Burst bb )
	{
		// The date pattern comes from resources and is formatted in the device's default locale.
		SimpleDateFormat sdf = new SimpleDateFormat( mContext.getResources().getString( R.string.date_format ) );
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();

		template.append( "Date: ", new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		template.append( sdf.format( bb.getDate() ) );

		dateLabel.setText( template );
	}

	private void populateBurstSummary( TextView burstSummary, Burst bb )
	{
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();
		template.append( bb.getSummarySpannable() );
		burstSummary.setText( template );
	}

	/**
	 * Falls back to the invalid-position labels unless both latitude and longitude fields exist.
	 * The coordinate-format preference is parsed as an int, so a non-numeric stored value would
	 * throw NumberFormatException.
	 */
	private void populateCoordinates( TextView coordinates, EpirbBurst bb )
	{
		Resources res = mContext.getResources();
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();

		Beacon beacon = bb.getBeacon();
		BeaconDataField latitude = beacon.getBeaconDataField( Beacon.FieldType.POSITION_LATITUDE );
		BeaconDataField longitude = beacon.getBeaconDataField( Beacon.FieldType.POSITION_LONGITUDE );

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences( mContext );
		String latitudeString = res.getString( R.string.beacon_data_latitude_label_invalid );
		String longitudeString = res.getString( R.string.beacon_data_longitude_label_invalid );

		if( latitude != null && longitude != null )
		{
			String coordFormatPref = sp.getString( res.getString( R.string.pref_key_coord_format ),
					res.getString(R.string.pref_general_coord_format_default) );
			latitudeString = latitude.getFormattedPosition( Integer.parseInt( coordFormatPref ), bb.hasSGB406() );
			longitudeString = longitude.getFormattedPosition( Integer.parseInt( coordFormatPref ), bb.hasSGB406() );
		}

		template.append( res.getString( R.string.beacon_data_latitude_label ), new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		template.append( " " + latitudeString );
		template.append( "\n" );
		template.append( res.getString( R.string.beacon_data_longitude_label ), new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		template.append( " " + longitudeString );

		coordinates.setText( template );
	}

	/**
	 * The shown number is the position number plus one. For AIS-only tests the maximum is the
	 * burst total divided by 20, rounded up: 45 bursts give ceil(2.25) = 3.
	 */
	private void populateBurstOutOf( int burst, TextView burstOfMaxBursts )
	{
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();
		template.append( "Burst: ", new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		if( mTestData.isOnlyAisBursts() )
		{
			String message = mContext.getResources().getString( R.string.file_view_burst_number );
			Integer outerBurstNumber = mPositionNumber + 1;
			Integer maxTotalBurst = (int) ( Math.ceil( mTestData.getTotalBursts() / (double) 20 ) );
			template.append( String.format( message, outerBurstNumber, maxTotalBurst ) );
		}
		else
		{
			String message = mContext.getResources().getString( R.string.file_view_burst_number );
			Integer outerBurstNumber = mPositionNumber + 1;
			template.append( String.format( message, outerBurstNumber, mTestData.getTotalBursts() ) );
		}
		burstOfMaxBursts.setText( template );
	}

	/**
	 * When the beacon has no 15 hex string, the protocol description text is shown in its place.
	 */
	private void populateHexId( TextView hexId, Burst bb )
	{
		Beacon beacon = bb.getBeacon();
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();

		String hexDescription = beacon.getHex15String();

		if( hexDescription != null )
		{
			template.append( "15 Hex ID: ", new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			template.append( hexDescription );
		}
		else
		{
			template.append( mContext.getResources().getString( beacon.getProtocolDescriptionId() ) );
		}

		hexId.setText( template );
	}

	/**
	 * Error second-generation beacons show the protocol description instead of a 23 hex ID.
	 */
	private void populate23HexId( TextView hexId, Burst bb )
	{
		Beacon beacon = bb.getBeacon();
		FormattedSpannableStringBuilder template = new FormattedSpannableStringBuilder();

		String hexDescription = beacon.getHex23String();

		if( !( beacon instanceof ErrorSecondGenBeacon ) )
		{
			template.append( "23 Hex ID: ", new StyleSpan( android.graphics.Typeface.BOLD ), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
			template.append( hexDescription );
		}
		else
		{
			// If we have an error, display the protocol description instead
			// of the ID
			template.append( mContext.getResources().getString( beacon.getProtocolDescriptionId() ) );
		}

		hexId.setText( template );
	}

	/**
	 * Adds AIS failures to the main burst's failures, which count only when the burst has a 406,
	 * 121.5, 243 or SGB signal. Example: 2 AIS failures, a failed protocol on a 406 burst, 1
	 * failed measurement and a failed spectrum give 2 + 1 + 1 + 1 = 5.
	 */
	private int countFailedLimits()
	{
		int numLimitsFailed = 0;
		numLimitsFailed += countAisFailedLimits();

		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
		// Only AIS limits apply unless the burst has a 406, 121.5, 243 or SGB signal
		boolean hasLimits = bb.has406() || bb.has121() || bb.has243() || bb.hasSGB406();

		if( hasLimits )
		{
			// A burst with both 406 and SGB is checked on its protocol only; the rotating field
			// counts only without 406.
			if( bb.has406() )
				numLimitsFailed += countProtocolFailedLimits();
			else if( bb.hasSGB406() )
				numLimitsFailed += countRotatingFieldFailedLimits();
			numLimitsFailed += countDecodeFailedLimits() + countMeasurementsFailedLimits();

			if( mSpectrumLimitFailed )
				++numLimitsFailed;
		}

		return numLimitsFailed;
	}

	/**
	 * Wraps the protocol description text in a MeasurementField against the 406 protocol limit,
	 * giving 0 or 1.
	 */
	private int countProtocolFailedLimits()
	{
		int numProtocolFailed = 0;

		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
		Resources res = mContext.getResources();
		MeasurementField protocolField = new MeasurementField( new String[] {}, res.getString( bb.getBeacon().getProtocolDescriptionId() ), mLimitCollection.get406Protocol() );
		if( protocolField.limitFailed() )
			numProtocolFailed = 1;
		return numProtocolFailed;
	}

	/**
	 * Checks the SGB rotating field value against its limit; the beacon must be a SecondGenBeacon
	 * for the cast.
	 */
	private int countRotatingFieldFailedLimits()
	{
		int numProtocolFailed = 0;

		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
		MeasurementField protocolField = new MeasurementField( new String[] {}, ((SecondGenBeacon) bb.getBeacon())
				.getRotatingFieldIdentifier().getValueString( mContext ), mLimitCollection.get406SgbRotatingField() );
		// Since && binds tighter than ||, this counts a limit failure on its own, or an error
		// beacon only when limits and the rotating-field limit are both enabled.
		if( protocolField.limitFailed() || bb.getBeacon() instanceof ErrorSecondGenBeacon
				// Second Generation Beacon type (Rotating Field) is enabled
				&& mLimitCollection.getEnabled() && mLimitCollection.getLimit406Sgb().RotatingField.getEnabled() )
			numProtocolFailed = 1;
		return numProtocolFailed;
	}

	/**
	 * The error-beacon check reads the burst at the shared index, while the field list is
	 * whichever one the constructor cached.
	 */
	private int countDecodeFailedLimits()
	{
		EpirbBurst bb = (EpirbBurst) mTestData.getBurst(mBurstNumber - mTestData.getBurstPositions(mTestData.getStartBurst()) + mTestData.getNumOfStartingAisBurstsMinusOne());
		
		int numDecodeFailed = ( bb.getBeacon() instanceof AisErrorBeacon ) ? 1 : 0;

		for( MeasurementField field : mDecodedDetailsList )
			if( field.limitFailed() )
				++numDecodeFailed;

		return numDecodeFailed;
	}

	/**
	 * Counts failures in the cached measurement list; an empty list gives 0.
	 */
	private int countMeasurementsFailedLimits()
	{
		int numMeasurementsFailed = 0;

		for( MeasurementField field : mMeasurementList )
			if( field.limitFailed() )
				++numMeasurementsFailed;

		return numMeasurementsFailed;
	}

	/**
	 * Iterates mAisBursts, so one of its fillers must run first; each burst's lists are rebuilt
	 * from the limit collection on every call.
	 */
	private int countAisFailedLimits()
	{
		int numAisFailed = 0;
		for( Burst bb : mAisBursts )
		{
			if( ( (EpirbBurst)bb ).getBeacon() instanceof AisErrorBeacon )
				++numAisFailed;
			for( MeasurementField field : bb.getDecodedDetailsList( mLimitCollection ) )
				if( field.limitFailed() )
					++numAisFailed;
			for( MeasurementField field : bb.getMeasurementsList( mLimitCollection ) )
				if( field.limitFailed() )
					++numAisFailed;
		}

		return numAisFailed;
	}

	/**
	 * Adds a row per cached decode field, preceded for second-generation bursts by a full hex row.
	 * Keys and values over 21 characters are wrapped, and a row turns red when its field fails its
	 * limit or checkDecodeFailed flags it.
	 */
	private void fillDetailsTable( TableLayout table )
	{
		TableLayout.LayoutParams tableLayout = new TableLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams keyLayout = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams valueLayout = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT );

		valueLayout.gravity = Gravity.BOTTOM;

		Resources res = mContext.getResources();
		TestData td = mTestData;
		EpirbBurst bb = (EpirbBurst) td.getBurst(mBurstNumber - td.getBurstPositions(td.getStartBurst()) + td.getNumOfStartingAisBurstsMinusOne());

		String fullHexLabel;

		// full hex string process for SGB or normal beacon
		if( bb.hasSGB406() )
			fullHexLabel = res.getString( R.string.file_view_full_hex_63_label );
		else
			fullHexLabel = res.getString( R.string.beacon_data_full_hex_label );

		// Second generation beacons get an extra row with the full hex string
		if( bb.hasSGB406() )
		{
			TableRow hexRow = new TableRow( mContext );
			hexRow.setLayoutParams( tableLayout );
			TextView key = new TextView( mContext );
			key.setLayoutParams( keyLayout );
			key.setText( fullHexLabel + " " );
			key.setTypeface( null, Typeface.BOLD );
			key.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
			hexRow.addView( key );

			String fullHexString = bb.getBeacon().getFullHexString();
			// Beyond 21 characters the hex string is wrapped on whitespace by arrangeLargeString.
			if( fullHexString.length() > 21 )
				fullHexString = arrangeLargeString( fullHexString );

			TextView value = new TextView( mContext );
			value.setLayoutParams( valueLayout );
			value.setText( fullHexString );
			value.setGravity( Gravity.BOTTOM );
			hexRow.addView( value );
			table.addView( hexRow );
		}

		for( MeasurementField field : mDecodedDetailsList )
		{
			TableRow row = new TableRow( mContext );
			row.setLayoutParams( tableLayout );

			// Get key and wrap it if necessary

			String key = field.getFields()[0];
			// The key is wrapped before the full-hex comparison below, so only a label of 21
			// characters or fewer can match there.
			if( key.length() > 21 )
				key = arrangeLargeString( key );

			TextView keyView = new TextView( mContext );
			keyView.setLayoutParams( keyLayout );
			keyView.setText( key + " " );
			keyView.setTypeface( null, Typeface.BOLD );
			keyView.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );

			// Taken from the field before any rotating-field replacement; both carry the same
			// texts.
			boolean failedDecode = checkDecodeFailed( field );

			// The rotating field row is checked against the SGB rotating
			// field limit
			if( field.getFields()[0].equals( mContext.getString( R.string.file_view_rotating_field_label ) ) )
				field = new MeasurementField( field.getFields(), field.getFields()[1],
						mLimitCollection.get406SgbRotatingField() );

			// The rotating field row is rebuilt with the SGB rotating-field limit, so its colour
			// reflects that limit.
			if( field.limitFailed() || failedDecode )
				keyView.setTextColor( 0xffff0000 );
			row.addView( keyView );

			// Get value and format if necessary
			String val = field.getFields()[1];

			// The full hex value is split into three lines instead of being
			// wrapped on spaces
			if( key.equals( fullHexLabel ) )
			{
				if( val != null && val.length() > 7 )
				{
					// Splits into three lines: the first 6 characters, then the rest halved. A
					// 30-character value gives nextBreak = (30 - 6) / 2 + 6 = 18, so lines cover
					// 0-6, 6-18 and 18-30.
					int nextBreak = ( val.length() - 6 ) / 2 + 6;
					val = val.substring( 0, 6 ) + "\n" + val.substring( 6, nextBreak ) + "\n" + val.substring( nextBreak );
				}
			}
			// Otherwise wrap on spaces if the string is too long
			else if( val.length() > 21 )
				val = arrangeLargeString( val );

			TextView valView = new TextView( mContext );
			valView.setLayoutParams( valueLayout );
			valView.setText( val );
			if( field.limitFailed() || failedDecode )
				valView.setTextColor( 0xffff0000 );
			row.addView( valView );

			table.addView( row );
		}
	}

	/**
	 * Flags the AIS message ID row whose value is exactly "99", so it shows red even when no limit
	 * fails.
	 */
	private boolean checkDecodeFailed( MeasurementField field )
	{
		return field.getFields()[0].equals( mContext.getString( R.string.beacon_data_ais_message_id_label ) )
				&& field.getFields()[1].equals( "99" );
	}

	/**
	 * Wraps a long string onto several lines, breaking on whitespace so that each line stays under 21 characters where possible.
	 */
	private String arrangeLargeString( String largeString )
	{
		// Split based on white space and re-arrange
		String[] substrs = largeString.split( "\\s" );

		// Each line keeps the space appended after its last word. A single word longer than the
		// limit stays whole on its own line.
		StringBuilder returnBuilder = new StringBuilder();
		StringBuilder currentBuilder = new StringBuilder();

		// A break comes when the current line plus the next word reaches 21. Words of 10, 10 and 2
		// characters: the first line holds 11 with its space, 11 + 10 = 21 breaks, then 11 + 2 =
		// 13 fits, giving two lines.
		for( int i = 0; i < substrs.length; ++i )
		{
			// Not first element & exceeding length restriction -- add a break
			if( i != 0 && currentBuilder.length() + substrs[i].length() >= 21 )
			{
				returnBuilder.append( currentBuilder.toString() );
				returnBuilder.append( "\n" );
				currentBuilder.setLength( 0 );
			}

			// It fits -- just append
			currentBuilder.append( substrs[i] );
			// And add a space in between
			if( i < substrs.length - 1 )
				currentBuilder.append( " " );
		}

		// Just append the rest -- this is the end of the word list
		returnBuilder.append( currentBuilder.toString() );

		return returnBuilder.toString();
	}

	/**
	 * One row per cached measurement field: one field makes a bold label spanning both columns,
	 * two make a right-aligned key and a value, and none makes an empty key. Failed fields turn
	 * red.
	 */
	private void fillMeasurementsTable( TableLayout table )
	{
		TableLayout.LayoutParams tableLayout = new TableLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams keyLayoutSpanned = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams keyLayout = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT );
		TableRow.LayoutParams valueLayout = new TableRow.LayoutParams( TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT );
		valueLayout.gravity = Gravity.BOTTOM;
		// Lets single-field rows act as section labels across the key and value columns.
		keyLayoutSpanned.span = 2;

		for( MeasurementField field : mMeasurementList )
		{
			TableRow row = new TableRow( mContext );
			row.setLayoutParams( tableLayout );

			TextView key = new TextView( mContext );
			if( field.getFields().length < 2 )
				key.setLayoutParams( keyLayoutSpanned );
			else
			{
				key.setLayoutParams( keyLayout );
				key.setGravity( Gravity.RIGHT | Gravity.CENTER_VERTICAL );
			}

			// Is the key field filled in?
			if( field.getFields().length > 0 )
				key.setText( field.getFields()[0] + " " );
			else
				key.setText( "" );
			key.setTypeface( null, Typeface.BOLD );
			if( field.limitFailed() )
				key.setTextColor( 0xffff0000 );
			row.addView( key );

			// Is the value field filled in?
			if( field.getFields().length > 1 )
			{
				TextView value = new TextView( mContext );
				value.setLayoutParams( valueLayout );
				value.setText( field.getFields()[1] );
				if( field.limitFailed() )
					value.setTextColor( 0xffff0000 );
				row.addView( value );
			}

			table.addView( row );
		}
	}

	/**
	 * For each AIS burst assigned to this emitter, adds a row holding a nested list whose adapter
	 * has one group, "Received Data n, Message t", with a single table child. Each call builds new
	 * adapters, and every construction re-renders the main burst's spectrum plot.
	 */
	private void fillAisTable( TableLayout table )
	{
		// For each AIS Burst assigned to the measured emitter from which the
		// adapter
		// was launched (based on the intersection of the position number and
		// burst index).
		TestData td = mTestData;
		for( Burst bb : td.getAisBurstList(mBurstNumber - td.getBurstPositions(td.getStartBurst()), mPositionNumber) )
		{
			List<String> groupList = new ArrayList<String>();
			HashMap<String, List<Integer> > groups = new HashMap<String, List<Integer> >();

			// Get message type to display in header so the user knows which one
			// the nested list will display without having to expand for the
			// nested adapter

			int burstNumber = bb.getBurstNumber();
			// A beacon that is not an AisBeacon shows "Undefined" as its message type.
			Beacon beacon = bb.getBeacon();
			String messageType;

			if( beacon instanceof AisBeacon )
				messageType = ( (AisBeacon) beacon ).getAisMessageType();
			else
				messageType = "Undefined";

			// Must keep matching the "Received Data" pattern checked in getChildView and
			// setLimitFailedHeaderColor.
			String header = String.format( Locale.getDefault(), "Received Data %d, Message %s", burstNumber, messageType );

			// Setup group and add the table layout for its single child
			groupList.add( header );
			// The single child is the table layout, filled by the "Received Data" branch of
			// getChildView.
			List<Integer> children = new ArrayList<Integer>();
			children.add( R.layout.listtable_fileview );

			// Map the specific header to the layout for the view to use
			groups.put( header, children );

			// Put the nested ExpandableListView into its own row of the
			// parent table
			TableRow nestedTableRow = new TableRow( mContext );

			TableLayout.LayoutParams params = new TableLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			// Indents nested lists by 20 pixels from the start edge.
			params.setMarginStart( 20 );
			nestedTableRow.setLayoutParams( params );

			NestedExpandableListView aisChild = new NestedExpandableListView( mContext );

			nestedTableRow.addView( aisChild );
			table.addView( nestedTableRow );

			// Set the nested adapter for this AIS burst
			aisChild.setAdapter( new FileViewListAdapter( mContext, groupList, groups, this.mTestData, mBurstNumber, bb ) );
		}
	}

	/**
	 * Adds a bold, left-aligned, single-cell row used as a section title inside a table.
	 */
	private void addTableSectionHeader( String header, TableLayout table )
	{
		TableRow headerRow = new TableRow( mContext );

		TextView headerView = new TextView( mContext );
		headerView.setTypeface( null, Typeface.BOLD );
		headerView.setGravity( Gravity.LEFT | Gravity.CENTER_VERTICAL );
		headerView.setText( header );

		headerRow.addView( headerView );
		table.addView( headerRow );
	}
}
