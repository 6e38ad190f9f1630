/*
 * Edits beacon test limits grouped by type (406 MHz, 406 MHz second generation, 121.5 MHz, 243
 * MHz, AIS) and keeps them in named limit files in a directory under external storage. onCreate
 * shows the root page, loads the current collection through openLimitFile, and then splits that
 * collection into one adapter per type in setLimitConfigAdapters. switchTo puts a LimitFragment
 * bound to one of those adapters into the frame. Edits come back through onLimitsChanged, which
 * merges them into mCollection and sets limitsChanged. That flag decides whether going back,
 * creating a file or opening a file first asks to save. updateLimits writes the adapters'
 * 121.5/243 contents back, spreads the frequency enabled state and persists everything through
 * LimitData.
 */
package com.brarovia.beacontest;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.brarovia.beacontest.databinding.ActivityLimitRootBinding;
import com.brarovia.limit.Limit;
import com.brarovia.limit.Limit121;
import com.brarovia.limit.Limit243;
import com.brarovia.limit.LimitCollection;
import com.brarovia.limit.LimitRange;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LimitConfigActivity extends FragmentActivity implements LimitConfigAdapter.OnUpdateListener
{
    /**
     * Used as the back-stack name for every type page, so all type pages share one name.
     */
    private static final String       TAG                     = "LimitSetupActivity";
    /**
     * Page keys for switchTo, which compares them with ==. Callers must pass these constants
     * themselves, not equal strings built at run time.
     */
    public static final String        SWITCH_LIMIT_ROOT       = "ROOT";
    public static final String        SWITCH_LIMIT_406        = "406MHz";
    public static final String        SWITCH_LIMIT_406_SGB    = "406MHz - Second Gen";
    public static final String        SWITCH_LIMIT_121        = "121.5MHz";
    public static final String        SWITCH_LIMIT_243        = "243MHz";
    public static final String        SWITCH_LIMIT_AIS        = "AIS";

    /**
     * Collection being edited. It is replaced by openLimitFile, by reset to default and by
     * saveNewLimitsFile, and setLimitConfigAdapters reads it, so it must be set before the
     * adapters are built.
     */
    private LimitCollection           mCollection;

    private ActivityLimitRootBinding  limitRootBinding;

    private View                      actionBarView;

    private Fragment                  selectedFragment;

    /**
     * Fresh copies of the two frequency reference limits, rebuilt on every call of
     * update121FrequencyLimit and update243FrequencyLimit and swapped into the list.
     */
    private LimitRange<Double>        limit121Frequency;
    private LimitRange<Double>        limit243Frequency;

    /**
     * One adapter per limit type, all recreated on each setLimitConfigAdapters. Fragments receive
     * an adapter when they are created, so a rebuild has to hand the new adapter to the visible
     * fragment.
     */
    private LimitConfigAdapter        m406Adapter;
    private LimitConfigAdapter        m406SgbAdapter;
    private LimitConfigAdapter        m121Adapter;
    private LimitConfigAdapter        m243Adapter;
    private LimitConfigAdapter        mAISAdapter;

    /**
     * Name of the directory under the external storage root that holds the limit files.
     */
    private String                    limitsRoot;
    /**
     * Set to true only in onLimitsChanged; it controls whether back, create and open show the save
     * prompt.
     */
    private boolean                   limitsChanged           = false;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Task description with an empty label, applied only on API 28 and later.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
            setTaskDescription( new ActivityManager.TaskDescription( "", R.drawable.ic_launcher, Color.WHITE ) );

        limitRootBinding = ActivityLimitRootBinding.inflate( getLayoutInflater() );
        setContentView( limitRootBinding.getRoot() );

        this.getActionBar().setDisplayShowTitleEnabled( true );
        this.getActionBar().setTitle( R.string.pref_limit_test );

        limitsRoot = this.getString( R.string.beacon_limit_tester_root );

        // The root page takes no adapter, so it can be shown before the adapters exist.
        switchTo( SWITCH_LIMIT_ROOT );
        // Must run before setLimitConfigAdapters, which dereferences mCollection.
        openLimitFile();
        this.setLimitConfigAdapters();

        Switch enabledSwitch = findViewById(R.id.limit_config_limits_enabled);
        // The switch mirrors the collection's master enabled flag. Each toggle is saved at once
        // with saveLimitCollection and does not set limitsChanged, so it never triggers the save
        // prompt.
        enabledSwitch.setChecked(mCollection.getEnabled());
        enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
            {
                mCollection.setEnabled(isChecked);
                LimitData.get(getApplicationContext()).saveLimitCollection();
            }
        });
    }

    /**
     * Works on a shallow clone of the collection's list, so the Limit objects are shared with the
     * old list. It swaps in fresh copies of the 121.5 and 243 frequency references, stores the
     * clone back, then sorts each limit into the bucket for its type. A limit of any other type
     * lands in no adapter. If the frame is showing a LimitFragment, it hands that fragment the new
     * adapter for its type, so a reset or a file load refreshes the open page.
     */
    private void setLimitConfigAdapters()
    {
        ArrayList<Limit> limitList;

        limitList = mCollection.getLimitList();
        ArrayList<Limit> clonedList = (ArrayList<Limit>) limitList.clone();

        clonedList = update121FrequencyLimit( clonedList );
        clonedList = update243FrequencyLimit( clonedList );

        mCollection.setLimitList( clonedList );

        ArrayList<Limit> mList406 = new ArrayList();
        ArrayList<Limit> mList406SGB = new ArrayList();
        ArrayList<Limit> mList121 = new ArrayList();
        ArrayList<Limit> mList243 = new ArrayList();
        ArrayList<Limit> mListAIS = new ArrayList();

        // Example: [406 A, 121 freq, 121 B, AIS C] gives mList406=[A], mList121=[freq, B],
        // mListAIS=[C], and the other two lists stay empty.
        for ( int i = 0; i < clonedList.size(); i++ )
        {
            if ( clonedList.get( i ).getLimitType() == Limit.LimitType.m406 )
                mList406.add( clonedList.get( i ) );
            else if ( clonedList.get( i ).getLimitType() == Limit.LimitType.m406SGB )
                mList406SGB.add( clonedList.get( i ) );
            else if ( clonedList.get( i ).getLimitType() == Limit.LimitType.m121 )
                mList121.add( clonedList.get( i ) );
            else if ( clonedList.get( i ).getLimitType() == Limit.LimitType.m243 )
                mList243.add( clonedList.get( i ) );
            else if ( clonedList.get( i ).getLimitType() == Limit.LimitType.mAIS )
                mListAIS.add( clonedList.get( i ) );
        }

        m406Adapter = new LimitConfigAdapter( this, mList406 );
        m406SgbAdapter = new LimitConfigAdapter( this, mList406SGB );
        m121Adapter = new LimitConfigAdapter( this, mList121 );
        m243Adapter = new LimitConfigAdapter( this, mList243 );
        mAISAdapter = new LimitConfigAdapter(this, mListAIS);

        // Every adapter reports edits back to this activity through onLimitsChanged.
        m406Adapter.setOnLimitChangedListener(this);
        m406SgbAdapter.setOnLimitChangedListener(this);
        m121Adapter.setOnLimitChangedListener(this);
        m243Adapter.setOnLimitChangedListener(this);
        mAISAdapter.setOnLimitChangedListener(this);

        // Only a LimitFragment in the frame is updated; the root page has no adapter to replace.
        Fragment current = getSupportFragmentManager().findFragmentById( R.id.limit_root_frame_layout );
        if ( current instanceof LimitFragment )
        {
            LimitFragment fragment = (LimitFragment) current;
            if ( fragment.limitType == ( Limit.LimitType.m406 ) )
                fragment.updateLimitAdapter( m406Adapter );
            else if ( fragment.limitType == ( Limit.LimitType.m406SGB ) )
                fragment.updateLimitAdapter( m406SgbAdapter );
            else if ( fragment.limitType == ( Limit.LimitType.m121 ) )
                fragment.updateLimitAdapter( m121Adapter );
            else if ( fragment.limitType == ( Limit.LimitType.m243 ) )
                fragment.updateLimitAdapter( m243Adapter );
            else if ( fragment.limitType == ( Limit.LimitType.mAIS ) )
                fragment.updateLimitAdapter(mAISAdapter);
        }
    }

    /**
     * Builds a new fragment for the page key and replaces the frame content. The root page uses
     * the close transition and is not put on the back stack. Each type page is put on the back
     * stack so back returns to root. An unknown key shows an empty Fragment with no back-stack
     * entry. Each LimitFragment gets the adapter field's value at the moment of the call.
     */
    public void switchTo( String page )
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_OPEN );

        Fragment fragment;
        if ( page == SWITCH_LIMIT_ROOT )
        {
            transaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_CLOSE );
            fragment = new LimitRootFragment();
        } 
        else if ( page == SWITCH_LIMIT_406 )
        {
            fragment = new LimitFragment( m406Adapter, Limit.LimitType.m406 );
            transaction.addToBackStack( TAG );
        }
        else if( page == SWITCH_LIMIT_406_SGB )
        {
            fragment = new LimitFragment( m406SgbAdapter, Limit.LimitType.m406SGB );
            transaction.addToBackStack( TAG );
        }
        else if ( page == SWITCH_LIMIT_121 )
        {
            fragment = new LimitFragment( m121Adapter, Limit.LimitType.m121 );
            transaction.addToBackStack( TAG );
        }
        else if ( page == SWITCH_LIMIT_243 )
        {
            fragment = new LimitFragment( m243Adapter, Limit.LimitType.m243 );
            transaction.addToBackStack( TAG );
        }
        else if(page == SWITCH_LIMIT_AIS)
        {
            fragment = new LimitFragment(mAISAdapter, Limit.LimitType.mAIS);
            transaction.addToBackStack( TAG );
        }
        else
        {
            fragment = new Fragment();
        }

        selectedFragment = fragment;

        transaction.replace( R.id.limit_root_frame_layout, fragment );
        transaction.commit();
    }

    /**
     * Returns true as soon as find locates any one listed character anywhere in the string.
     * Example: "my.limits" and "my_limits" give true; "site-a" gives false because '-' and letters
     * are not in the set. The backslash in the pattern only escapes '_', so a backslash in the
     * name is not matched.
     */
    private boolean containsIllegals( String toExamine )
    {
        Pattern pattern = Pattern.compile( "[/~#@*+%{}<>\\[\\]|\"\\_^.]" );
        Matcher matcher = pattern.matcher( toExamine );
        return matcher.find();
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        getMenuInflater().inflate( R.menu.menu_limit_view_activity, menu );
        return super.onCreateOptionsMenu( menu );
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem menuItem )
    {
        // Reset replaces mCollection with the default collection and rebuilds the adapters.
        // Nothing is saved here and limitsChanged is not set. It returns early because the new
        // adapters are already fresh.
        if ( menuItem.getItemId() == R.id.reset_to_default )
        {
            mCollection = LimitData.get( this ).getDefaultLimitCollection( this );
            this.setLimitConfigAdapters();

            return true;
        }
        else if ( menuItem.getItemId() == R.id.select_all || menuItem.getItemId() == R.id.deselect_all )
        {
            // Select all and deselect all set the enabled flag on every item of all five adapters;
            // the flag is true only for select_all. This changes the Limit objects directly and
            // does not set limitsChanged.
            for ( int i = 0; i < m406Adapter.getCount(); i++ )
            {
                m406Adapter.getItem( i ).setEnabled( menuItem.getItemId() == R.id.select_all );
            }
            for ( int i = 0; i < m406SgbAdapter.getCount(); i++ )
            {
                m406SgbAdapter.getItem( i ).setEnabled( menuItem.getItemId() == R.id.select_all );
            }

            for ( int i = 0; i < m121Adapter.getCount(); i++ )
            {
                m121Adapter.getItem( i ).setEnabled( menuItem.getItemId() == R.id.select_all );
            }

            for ( int i = 0; i < m243Adapter.getCount(); i++ )
            {
                m243Adapter.getItem( i ).setEnabled( menuItem.getItemId() == R.id.select_all );
            }
            for ( int i = 0; i < mAISAdapter.getCount(); i++ )
            {
                mAISAdapter.getItem( i ).setEnabled( menuItem.getItemId() == R.id.select_all );
            }
        }
        else if ( menuItem.getItemId() == R.id.add_limit )
        {
            // With unsaved edits, the user is asked first. Otherwise the current limits are saved
            // before the new-file dialog opens.
            if ( limitsChanged )
                displaySaveChangesDialog( dialogState.CREATE_FILE );
            else
            {
                LimitData.get( this ).saveLimits();
                this.addNewLimitFile();
            }
        }
        else if(menuItem.getItemId() == R.id.open_limit)
        {
            if(limitsChanged)
                displaySaveChangesDialog( dialogState.LOAD_FILE );
            else
            {
                LimitData.get( this ).saveLimits();
                this.openLimitFileDialog();
            }
        }

        // Every branch except reset reaches here, so the visible list redraws after select or
        // deselect.
        m406Adapter.notifyDataSetChanged();
        m406SgbAdapter.notifyDataSetChanged();
        m121Adapter.notifyDataSetChanged();
        m243Adapter.notifyDataSetChanged();
        mAISAdapter.notifyDataSetChanged();

        return true;
    }

    /**
     * The file list is filled after the adapter is created and before the dialog is shown. Tapping
     * a row loads that file through setLimitFile.
     */
    private void openLimitFileDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle( "Load Limit File" );
        ArrayList<LimitFile> limitFiles = new ArrayList();
        LimitFileNameAdapter limitFileNameAdapter = new LimitFileNameAdapter( this, limitFiles );
        builder.setAdapter( limitFileNameAdapter, (dialog, which) -> setLimitFile( limitFileNameAdapter.getItem( which ) ) );
        builder.setNegativeButton( R.string.comment_cancel, null );

        populateLimitFilesList( limitFiles );

        builder.create().show();
    }

    /**
     * The dialog rows carry names without extension, so ".txt" is added back before the name is
     * stored. Then openLimitFile picks up the loaded collection and header, and the adapters are
     * rebuilt from it.
     */
    private void setLimitFile( LimitFile file )
    {
        LimitData.get( this ).saveLimitsFileName( file.name + ".txt" );
        LimitData.get( this ).LoadLimitsFromFile();

        openLimitFile();
        setLimitConfigAdapters();
    }

    /**
     * Lists the limits directory newest first: the comparator compares t1 to file, which reverses
     * the lastModified order. A missing or unreadable directory makes listFiles return null, and
     * the list stays empty. Subdirectories are skipped. The last four characters are cut off as
     * the extension, so "site.txt" appears as "site".
     */
    private void populateLimitFilesList( ArrayList<LimitFile> limitFiles )
    {
        String extPath = Environment.getExternalStorageDirectory().getPath();
        File mFile = new File( extPath, limitsRoot );
        File[] files = mFile.listFiles();
        if ( files == null )
            return;
        Arrays.sort( files, new Comparator<File>()
        {
            @Override
            public int compare( File file, File t1 )
            {
                return Long.valueOf( t1.lastModified() ).compareTo( file.lastModified() );
            }
        } );
        for ( File file : files )
        {
            if ( file.isFile() )
            {
                Date lastModified = new Date(file.lastModified());
                limitFiles.add(new LimitFile(file.getName().substring(0, file.getName().length() - 4), lastModified));
            }
        }
    }

    /**
     * Shows the current file name in the header and reloads mCollection from LimitData. If no file
     * of that name exists in the limits directory, LimitData.saveLimits is called for it.
     */
    private void openLimitFile()
    {
        limitRootBinding.limitTesterHeaderNameText.setText( LimitData.get( this ).getLimitsFileName() );
        mCollection = LimitData.get( this ).getLimitCollection();

        String extPath = Environment.getExternalStorageDirectory().getPath();
        File file = new File( extPath, limitsRoot );

        File myFile = new File( file, LimitData.get( this ).getLimitsFileName() );
        if ( !myFile.exists() )
            LimitData.get( this ).saveLimits();
    }

    /**
     * The name is lowercased for the checks. A name with a listed character is refused with a
     * toast, and the dialog still closes. The duplicate check is case-insensitive: typing "Site"
     * gives "site.txt", which matches an existing "SITE.txt" and leads to the overwrite prompt.
     * Otherwise the text as typed, in its original case, goes to saveNewLimitsFile.
     */
    private void addNewLimitFile()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );

        builder.setTitle( R.string.add_new_limit );

        final EditText input = new EditText( this );
        input.setHint( "New Limit File Name" );
        builder.setView( input );

        builder.setPositiveButton( R.string.comment_ok, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int id )
            {
                String newName = input.getText().toString().toLowerCase();
                if ( containsIllegals( newName ) )
                {
                    Toast.makeText( getApplicationContext(),
                            "Name contains illegal characters",
                            Toast.LENGTH_SHORT ).show();
                    return;
                }

                newName += ".txt";

                String extPath = Environment.getExternalStorageDirectory().getPath();

                File mFile = new File( extPath, limitsRoot );

                File[] files = mFile.listFiles();
                // A null listing becomes an empty array, so the loop is skipped and the name is
                // treated as new.
                if ( files == null )
                    files = new File[0];

                for ( File possibleRepeat : files )
                {
                    if ( possibleRepeat.isFile() && possibleRepeat.getName().toLowerCase().equals( newName ) )
                    {
                        showDialogFileExists( input.getText().toString(), possibleRepeat );
                        return;
                    }
                }

                saveNewLimitsFile( input.getText().toString() );
            }
        } );
        builder.setNegativeButton( R.string.comment_cancel, null );

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * OK deletes the existing file and then creates a new file of that name with default limits.
     * Cancel leaves the existing file and the current limits unchanged.
     */
    private void showDialogFileExists( String name, File file )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "Limit File Exists" );

        TextView modifySaveDialogMessage = new TextView(this);
        modifySaveDialogMessage.setText(("Limit " + name + " already exists. " + "\n\nOverwrite Limit file?"));
        modifySaveDialogMessage.setTextSize( 20f );
        modifySaveDialogMessage.setPadding( 10, 10, 10, 10 );
        builder.setView( modifySaveDialogMessage );

        builder.setPositiveButton( R.string.comment_ok, new DialogInterface.OnClickListener()
        {
            public void onClick( DialogInterface dialog, int id )
            {
                file.delete();
                saveNewLimitsFile( name );
            }
        } );
        builder.setNegativeButton( R.string.comment_cancel, null );

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * A new file starts from the default collection. The adapters are built from it first, then
     * the new file name is stored, then openLimitFile reloads mCollection from LimitData and calls
     * saveLimits because no such file exists yet.
     */
    private void saveNewLimitsFile( String name )
    {
        name += ".txt";
        mCollection = LimitData.get( this ).getDefaultLimitCollection( this );
        this.setLimitConfigAdapters();

        LimitData.get( this ).saveLimitsFileName( name );
        this.openLimitFile();
    }

    /**
     * Copies every field of the collection's 121.5 frequency reference into a new LimitRange and
     * replaces the list entry that indexOf matches to get121FrequencyIntRef. Only an index above 0
     * is replaced; an entry at position 0 and a missing one (-1) leave the list unchanged. The
     * cast fails with ClassCastException if the reference is not a LimitRange.
     */
    private ArrayList<Limit> update121FrequencyLimit( ArrayList<Limit> limitList )
    {
        LimitRange<Double> freqLimit = (LimitRange<Double>) get121FrequencyLimit();
        limit121Frequency = new LimitRange<Double>(freqLimit.getDescription(), freqLimit.getUnits(), freqLimit.getEnabled(),
                freqLimit.getMinValue(), freqLimit.getMaxValue(), freqLimit.getFormatString(),
                freqLimit.getMinAllowedValue(), freqLimit.getMaxAllowedValue(), freqLimit.getLimitType());

        int index = limitList.indexOf( mCollection.get121FrequencyIntRef() );

        if ( index > 0 )
        {
            limitList.set( index, limit121Frequency );
        }

        return limitList;
    }

    /**
     * Returns the FrequencyIntRef field of the collection's Limit121.
     */
    private Limit get121FrequencyLimit()
    {
        PreferenceManager.getDefaultSharedPreferences( this );

        return mCollection.getLimit121().FrequencyIntRef;
    }

    /**
     * Works like update121FrequencyLimit for the 243 reference, and also copies the option-enabled
     * flag onto the new copy.
     */
    private ArrayList<Limit>
    update243FrequencyLimit( ArrayList<Limit> limitList )
    {
        LimitRange<Double> freqLimit = (LimitRange<Double>) get243FrequencyLimit();
        limit243Frequency = new LimitRange<Double>(freqLimit.getDescription(), freqLimit.getUnits(), freqLimit.getEnabled(),
                freqLimit.getMinValue(), freqLimit.getMaxValue(), freqLimit.getFormatString(),
                freqLimit.getMinAllowedValue(), freqLimit.getMaxAllowedValue(), freqLimit.getLimitType());
        limit243Frequency.setOptionEnabled( freqLimit.getOptionEnabled() );
        int index = limitList.indexOf( mCollection.get243FrequencyIntRef() );

        if ( index > 0 )
        {
            limitList.set( index, limit243Frequency );
        }

        return limitList;
    }

    private Limit get243FrequencyLimit()
    {
        PreferenceManager.getDefaultSharedPreferences( this );

        return mCollection.getLimit243().FrequencyIntRef;
    }

    /**
     * Action that follows the save prompt: leave the page, create a file or load a file.
     */
    private enum dialogState
    {
        DESTROY_ACTIVITY,
        CREATE_FILE,
        LOAD_FILE
    }

    /**
     * When the current file is "Limits.txt", edits are written without asking and the page pops or
     * closes. For other files with edits, back from a type page only pops to root; at root it asks
     * to save. Without edits it pops or finishes.
     */
    @Override
    public void onBackPressed()
    {
        if(LimitData.get(this).getLimitsFileName().equals("Limits.txt"))
        {
            updateLimits();
            finishPage();
            return;
        }

        if(limitsChanged)
        {
            if ( this.getSupportFragmentManager().getBackStackEntryCount() > 0 )
            {
                getSupportFragmentManager().popBackStack();
                return;
            }
            displaySaveChangesDialog( dialogState.DESTROY_ACTIVITY );
        }
        else
            finishPage();
    }

    /**
     * Pops one back-stack entry if there is any, otherwise closes the activity.
     */
    private void finishPage()
    {
        if ( this.getSupportFragmentManager().getBackStackEntryCount() > 0 )
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }

    /**
     * Not cancelable, so the user must answer Yes or No. Yes writes the adapters back with
     * updateLimits and then continues with the pending action.
     */
    private void displaySaveChangesDialog( dialogState state )
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( getString( R.string.save_dialog_title ) );
        builder.setMessage( getString( R.string.save_dialog_message ) );

        builder.setPositiveButton( R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                updateLimits();
                dialog.dismiss();
                if(state == dialogState.CREATE_FILE)
                {
                    LimitData.get( builder.getContext() ).saveLimits();
                    addNewLimitFile();
                }
                else if(state == dialogState.LOAD_FILE)
                {
                    LimitData.get( builder.getContext() ).saveLimits();
                    openLimitFileDialog();
                }
                else
                    finishPage();
            }
        } );
        // No skips updateLimits. For create or load it still calls saveLimits before continuing.
        // For leaving the page it calls clearLimitData and then finishes.
        builder.setNegativeButton( R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                dialog.dismiss();
                if(state == dialogState.CREATE_FILE)
                {
                    LimitData.get( builder.getContext() ).saveLimits();
                    addNewLimitFile();
                }
                else if(state == dialogState.LOAD_FILE)
                {
                    LimitData.get( builder.getContext() ).saveLimits();
                    openLimitFileDialog();
                }
                else
                {
                    LimitData.get( builder.getContext() ).clearLimitData();
                    finishPage();
                }
            }
        } );

        builder.setCancelable( false );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Rebuilds the list with fresh frequency copies, then replaces the 121.5 and 243 sets with the
     * adapters' lists. The first item of each list sets the enabled state of every frequency limit
     * of that band, so m121Adapter and m243Adapter must not be empty, or get(0) throws. Example:
     * if the first 121.5 entry is disabled, the reference and all six training frequencies of that
     * band become disabled. Both saves run at the end.
     */
    private void updateLimits()
    {
        ArrayList<Limit> clonedList;
        clonedList = mCollection.getLimitList();

        clonedList = (ArrayList<Limit>) clonedList.clone();

        clonedList = LimitConfigActivity.this.update121FrequencyLimit( clonedList );
        clonedList = LimitConfigActivity.this.update243FrequencyLimit( clonedList );

        mCollection.setLimitList( clonedList );

        mCollection.setLimit121( m121Adapter.limitList );

        mCollection.setLimit243( m243Adapter.limitList );

        //Apply the frequency limits' enabled state to all related frequency limits.
        boolean enabled = m121Adapter.limitList.get( 0 ).getEnabled();
        Limit121 limit121 = mCollection.getLimit121();
        limit121.FrequencyIntRef.setEnabled( enabled );
        limit121.FrequencyTraining121_375.setEnabled( enabled );
        limit121.FrequencyTraining121_400.setEnabled( enabled );
        limit121.FrequencyTraining121_600.setEnabled( enabled );
        limit121.FrequencyTraining121_650.setEnabled( enabled );
        limit121.FrequencyTraining121_775.setEnabled( enabled );
        limit121.FrequencyTraining122_550.setEnabled( enabled );

        enabled = m243Adapter.limitList.get( 0 ).getEnabled();
        Limit243 limit243 = mCollection.getLimit243();
        limit243.FrequencyIntRef.setEnabled( enabled );
        limit243.FrequencyTraining242_750.setEnabled( enabled );
        limit243.FrequencyTraining243_200.setEnabled( enabled );
        limit243.FrequencyTraining243_300.setEnabled( enabled );
        limit243.FrequencyTraining243_400.setEnabled( enabled );
        limit243.FrequencyTraining245_000.setEnabled( enabled );
        limit243.FrequencyTraining245_100.setEnabled( enabled );

        LimitData.get( LimitConfigActivity.this ).saveLimits();
        LimitData.get( LimitConfigActivity.this ).saveLimitCollection();
    }

    /**
     * Ignored while mCollection is null. Starts from a clone with fresh frequency copies. For each
     * changed limit, it removes the first entry with the same description and appends the changed
     * limit at the end, so changed limits move to the back: [A, B, C] with B edited becomes [A, C,
     * B']. A changed limit whose description matches no entry is not added.
     */
    @Override
    public void onLimitsChanged( ArrayList<Limit> list )
    {
        if( mCollection != null )
        {
            ArrayList<Limit> updatedLimits =
                    update243FrequencyLimit(update121FrequencyLimit((ArrayList<Limit>) mCollection.getLimitList().clone()));

            for ( Limit limit : list )
            {
                for ( int i = 0; i < updatedLimits.size(); i++ )
                {
                    if ( limit.getDescription().equals( updatedLimits.get( i ).getDescription() ) )
                    {
                        updatedLimits.remove( i );
                        updatedLimits.add( limit );
                        break;
                    }
                }
            }
            // Marks edits as unsaved so back, create and open ask before discarding them.
            limitsChanged = true;

            mCollection.setLimitList( updatedLimits );

            // Called after the new list is stored, so it works on the merged list.
            mCollection.setLimits();
        }
    }
}
