/*
 * Shows a live log of text lines from the shared WifiPilotPlug connection and lets the user
 * connect, pause scrolling, clear the log and save it. onCreateView builds the list, reads the IP
 * and port from preferences, then configures the connection, registers this fragment as its
 * callback and starts listening. Data and status callbacks are posted to the UI thread: lines go
 * into OutputAdapter, and the status text and connect button follow the status code. The save menu
 * item writes the adapter's text to a file under external storage in a background AsyncTask and
 * reports the result with a toast.
 */
package com.brarovia.Gmdss.Tests;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovia.Gmdss.Wifi.PilotPlugDialogPreference;
import com.brarovia.Gmdss.Wifi.WifiPilotPlug;
import com.brarovia.beacontest.R;
import com.brarovia.beacontest.databinding.ToolFragmentPilotPlugBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ToolPilotPlugFragment extends Fragment implements WifiPilotPlug.Callback {
    private RecyclerView rv;
    private WifiPilotPlug wifiPilotPlug;
    private OutputAdapter mAdapter;
    private ToolFragmentPilotPlugBinding binding;
    /**
     * While true, new lines are still added but the list does not follow them.
     */
    private boolean isPaused = false;
    /**
     * Set only by status callbacks; decides whether the connect button stops or starts listening.
     */
    private boolean isConnected = false;
    private String ipAddress;
    private int port;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = ToolFragmentPilotPlugBinding.inflate(inflater, container, false);
        rv = binding.outputRecyclerView;
        rv.setHasFixedSize(false);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false);
        // Short lists sit at the bottom of the view, next to where new lines appear.
        layoutManager.setStackFromEnd(true);
        rv.setLayoutManager(layoutManager);
        mAdapter = new OutputAdapter();
        rv.setAdapter(mAdapter);
        // 3: not connected
        onConnectionStatusChanged(3);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireContext());
        ipAddress = PilotPlugDialogPreference.getIp(requireContext(), preferences);
        port = PilotPlugDialogPreference.getPort(requireContext(), preferences);

        binding.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the last reported status: when connected it stops; in any other
                // state, including connecting, it calls listen again.
                if(null != wifiPilotPlug) {
                    if (isConnected) {
                        wifiPilotPlug.stop();
                    } else {
                        wifiPilotPlug.listen();
                    }
                }
            }
        });

        binding.pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving pause jumps to the newest line first, since lines kept arriving while
                // paused; the label then names what the next press will do.
                if (isPaused) {
                    scrollToBottom();
                }
                isPaused = !isPaused;
                binding.pauseBtn.setText(isPaused ? "Scroll" : "Pause");
            }
        });

        binding.clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapter.clearData();
            }
        });
        // configure comes before listen so that listening uses the preference IP and port, and the
        // callback is registered first so that the first status updates reach this fragment.
        wifiPilotPlug= WifiPilotPlug.getInstance();

        this.getLifecycle().addObserver(wifiPilotPlug);

        wifiPilotPlug.configure(ipAddress, port);
        wifiPilotPlug.registerCallback(this);
        wifiPilotPlug.listen();
        return binding.getRoot();
    }

    void scrollToBottom() {

        // Guards the empty list, where position size minus one would be -1.
        if(null != mAdapter && mAdapter.getItemCount() > 0) {
            rv.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onPilotPlugDataReceived(@NonNull String msg) {
        Log.i("PP_TEST", "onPilotPlugDataReceived"+msg);
        // The callback may arrive off the UI thread, so adapter and view changes are posted to it;
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.addData(msg);
                if(!isPaused){
                    scrollToBottom();
                }
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(int status) {
        Log.i("PP_TEST", "onConnectionStatusChanged");
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A code other than 1, 2 or 3 leaves the status word empty and the views as they
                // were; code 1 keeps the previous button label.
                String connectionStatus = "";

                // 3: not connected, 1: connecting, 2: connected
                if(status == 3) {
                    isConnected = false;
                    binding.imageViewNotConnected.setVisibility(View.VISIBLE);
                    binding.progressBarConnecting.setVisibility(View.GONE);
                    binding.connectButton.setText("Connect");
                    connectionStatus = "not connected";
                }
                if(status == 1) {
                    isConnected = false;
                    binding.imageViewNotConnected.setVisibility(View.GONE);
                    binding.progressBarConnecting.setVisibility(View.VISIBLE);
                    connectionStatus = "connecting...";
                }
                if(status == 2) {
                    isConnected = true;
                    binding.imageViewNotConnected.setVisibility(View.GONE);
                    binding.progressBarConnecting.setVisibility(View.GONE);
                    binding.connectButton.setText("Disconnect");
                    connectionStatus = "connected";
                }
                // Rebuilt on every status change from the IP and port read in onCreateView.
                binding.status.setText(String.format("IP: %s  Port: %d \nStatus: %s", ipAddress, port, connectionStatus));
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pilot_plug_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.save_output) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(requireActivity());
            alert.setTitle("Save NMEA output");

            // The default name is a 14-digit timestamp, year first, followed by
            // -PilotPlugData.txt, so names sort by time; Locale.US keeps the digits ASCII, and the
            // user may edit the name.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            String nowDate = sdf.format(new Date());
            String defaultFileName = nowDate + "-PilotPlugData.txt";


            final EditText input = new EditText(requireActivity());
            input.setText(defaultFileName);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            input.setLayoutParams(lp);
            alert.setView(input);

            alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String extStorageDirectory = Environment.getExternalStorageDirectory().getPath();
                    // The target is the beacon_ppa_root folder under external storage; the folder
                    // is not created here, so saving fails if it does not exist.
                    File dir = new File(extStorageDirectory, getString(R.string.beacon_ppa_root));
                    File file = new File(dir, input.getText().toString());

                    // The log text is taken as a String now, so lines that arrive during the write
                    // are not included.
                    new SaveData().execute(mAdapter.toString(), file);
                }
            });
            alert.show();
        }
        // Returns true for every item, including items other than save_output.
        return true;
    }

    /**
     * saved becomes true only when the file opened and the writer reported no error after close;
     * onPostExecute reads it on the UI thread to choose the toast.
     */
    private class SaveData extends AsyncTask<Object, Void, Void> {
        File file;
        boolean saved = false;

        @Override
        protected Void doInBackground(Object... params) {
            String data = (String) params[0];
            file = (File) params[1];
            PrintWriter out;
            try {
                out = new PrintWriter(file);
                out.print(data);
                out.close();
                saved = !out.checkError();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (saved) {
                Toast.makeText(requireContext(), "Saved data: " + file.getName(), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireContext(), "Could not save data: " + file.getName(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    static class OutputAdapter extends RecyclerView.Adapter<OutputAdapter.ViewHolder> {
        /**
         * clearData replaces this list rather than clearing it; it is changed only through the
         * posted runnables and button handlers on the UI thread.
         */
        private ArrayList<String> mDataset = new ArrayList<>();

        static class ViewHolder extends RecyclerView.ViewHolder {
            // each data item is just a string in this case
            TextView textView;
            ViewHolder(TextView v) {
                super(v);
                textView = v;
            }
        }

        void clearData() {
            mDataset = new ArrayList<>();
            // Full refresh, because every row disappears at once.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();

            // Each line ends with a newline: lines a and b give a, newline, b, newline, and an
            // empty log gives an empty string.
            for (String line : mDataset) {
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
            return stringBuilder.toString();
        }

        void addData(String data) {
            mDataset.add(data);
            // Only the new last row is announced, so existing rows are not rebound.
            notifyItemInserted(mDataset.size() - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView v = (TextView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pilot_plug_output_list_item, parent, false);
            // The item layout's root must be a TextView because of the cast above.
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.textView.setText(mDataset.get(position));
        }


        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }
}
