/*
 * Binds section sound items to rows with a Glide thumbnail, title, description, play/pause toggle
 * and add control, and lets only one row's toggle stay checked. Toggle clicks reach the host's
 * playSound and pauseSound through ViewHolder.onClick, so the host must be a SoundListActivity.
 * playingPosition and toggleButtonPrevious together mark the playing row and are updated by
 * onBindViewHolder, onClick and pauseSound. The add control stops the checked toggle, writes the
 * item's id, name, description, thumbnail and audio url into static fields of PlaySoundActivity
 * and SoundListActivity, then starts a download through the host.
 */
package com.Tordatia.livelines.ui.sounds.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.Tordatia.livelines.R;
import com.Tordatia.livelines.model.Sounds;
import com.Tordatia.livelines.ui.sounds.PlaySoundActivity;
import com.Tordatia.livelines.ui.sounds.SoundListActivity;
import com.bumptech.glide.Glide;

import java.util.List;

public class SoundsAdapter extends RecyclerView.Adapter<SoundsAdapter.ViewHolder> {
    private List<Sounds.Msg.SectionsSound> allSoundList;
    private Activity activity;

    /**
     * The toggle currently checked for playback. It is the button that pauseSound unchecks, and a
     * rebind of the playing position moves it to that row's current view.
     */
    private ToggleButton toggleButtonPrevious;

    /**
     * The list position of the sound playing, or NO_POSITION. A recycled row takes its toggle
     * state from this, since its view may have shown another item.
     */
    private int playingPosition = RecyclerView.NO_POSITION;

    public SoundsAdapter(Activity activity, List<Sounds.Msg.SectionsSound> allSoundList)
    {
        this.allSoundList = allSoundList;
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sounds,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Glide replaces any pending load for this view, and ic_blank shows until the item's own
        // thumbnail arrives, so a recycled row shows no stale image.
        Glide.with(activity).load(allSoundList.get(position).getThum()).placeholder(activity.getDrawable(R.drawable.ic_blank)).into(holder.imageViewThumb);

        holder.toggleButtonPlayPause.setChecked(position == playingPosition);
        // Keeps toggleButtonPrevious on the view that now displays the playing item, so a later
        // pause unchecks the right button.
        if (position == playingPosition)
            toggleButtonPrevious = holder.toggleButtonPlayPause;

        try
        {
            // Each text is set in its own try block; an exception from one getter does not stop
            // the other text from being set.
            holder.textViewTitle.setText(allSoundList.get(position).getSoundName());
        }
        catch (Exception e)
        {

        }

        try
        {
            holder.textViewDescription.setText(allSoundList.get(position).getDescription());
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public int getItemCount()
    {
        return allSoundList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView imageViewThumb;
        ToggleButton toggleButtonPlayPause;
        TextView textViewTitle, textViewDescription,textViewAdd;

        ViewHolder(View view)
        {
            super(view);
            imageViewThumb = view.findViewById(R.id.iv_sound_thumb);
            toggleButtonPlayPause = view.findViewById(R.id.tg_btn_play_pause);
            textViewTitle = view.findViewById(R.id.tv_sound_name);
            textViewDescription = view.findViewById(R.id.tv_sound_description);
            textViewAdd = view.findViewById(R.id.tv_add_sound);

            toggleButtonPlayPause.setOnClickListener(this);
            textViewAdd.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.tv_add_sound:
                    pauseSound();

                    try
                    {
                        // All values come from the item at the current adapter position. The
                        // statics are written first, then downloadSound receives the same audio
                        // url and id.
                        SoundListActivity.soundId = allSoundList.get(getAdapterPosition()).getId();

                        PlaySoundActivity.title =  allSoundList.get(getAdapterPosition()).getSoundName();
                        PlaySoundActivity.description =  allSoundList.get(getAdapterPosition()).getDescription();
                        PlaySoundActivity.image  = allSoundList.get(getAdapterPosition()).getThum();
                        PlaySoundActivity.audioUrl =  allSoundList.get(getAdapterPosition()).getAudioPath().getAcc();

                        ((SoundListActivity) activity).downloadSound(allSoundList.get(getAdapterPosition()).getAudioPath().getAcc(),allSoundList.get(getAdapterPosition()).getId());
                    }
                    catch (Exception e)
                    {

                    }
                    break;

                case R.id.tg_btn_play_pause:
                    if (toggleButtonPlayPause.isChecked())
                    {
                        // Clicking a different row while one is checked unchecks the old button
                        // first. setChecked does not trigger onClick, so the host gets no pause
                        // call here.
                        if (toggleButtonPrevious != null && toggleButtonPrevious != toggleButtonPlayPause)
                        {
                            pauseSound();
                        }

                        toggleButtonPrevious = toggleButtonPlayPause;
                        // Assigned after pauseSound, which sets playingPosition back to
                        // NO_POSITION, so that this row ends up marked as playing.
                        playingPosition = getAdapterPosition();

                        try
                        {
                            ((SoundListActivity) activity).playSound(allSoundList.get(getAdapterPosition()).getAudioPath().getAcc());
                        }
                        catch (Exception e)
                        {

                        }
                    }
                    else
                    {
                        // Unchecked by the user: no row counts as playing, and the host pauses
                        // playback.
                        playingPosition = RecyclerView.NO_POSITION;
                        ((SoundListActivity) activity).pauseSound();
                    }
                    break;
            }
        }
    }

    /**
     * Clears only the adapter's playing state and its checked button. The host's pauseSound is not
     * called here, so the host's playback is left unchanged.
     */
    public void pauseSound()
    {
        playingPosition = RecyclerView.NO_POSITION;
        if (toggleButtonPrevious != null)
        {
            toggleButtonPrevious.setChecked(false);
        }
    }
}
