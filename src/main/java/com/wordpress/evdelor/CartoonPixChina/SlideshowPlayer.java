/*
 * Plays a named flash-card set fetched through Slideshow.getSlideshowInfo. The updateSlideshow
 * runnable, posted on the main-thread Handler, shows the card at nextItemIndex: it sets the
 * caption, plays the preloaded sound, renders the asset image in a WebView and advances the index.
 * While play is true it posts itself again after DURATION milliseconds. Lifecycle callbacks cancel
 * pending runs and pause the optional looping background music. Saved state records the card on
 * screen so that a recreated activity shows it once and stays paused. The buttons cancel any
 * pending run and repost it to pause, go back or skip.
 */
package com.wordpress.evdelor.CartoonPixChina;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;

public class SlideshowPlayer extends Activity
{
    private static final String TAG = "SLIDESHOW";
    /**
     * Static and mutable, so it is shared across instances; the play toggle sets it back to 5000.
     */
    private static int DURATION = 5000;

    private static final String MEDIA_TIME = "MEDIA_TIME";
    private static final String IMAGE_INDEX = "IMAGE_INDEX";
    private static final String SLIDESHOW_NAME = "SLIDESHOW_NAME";

    private ImageButton playPauseButton;
    private ImageView imageView;
    private WebView web;
    
    /**
     * While true, each run schedules the next one. onPause and the toggle clear it.
     */
    private boolean play = true;
    /**
     * Set only when the activity is recreated from saved state. It mutes the first run and makes
     * that run pause the show.
     */
    private boolean restored = false;
    private int mediaTime;
    /**
     * The display position of the next card to show. After a run it is one past the card on
     * screen.
     */
    private int nextItemIndex;

    private MediaPlayer mediaPlayer;
    private Handler handler;
    private String slideshowName;
    private SlideshowInfo slideshow;
    private BitmapFactory.Options options;

    private Runnable updateSlideshow = new Runnable()
    {
        @Override
        public void run()
        {   
            
            imageView.setImageDrawable(null);
            // Past the last card, the activity stops any music that is playing and closes.
            if (nextItemIndex >= slideshow.size()) {   // End
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    mediaPlayer.reset();
                }
                SlideshowPlayer.this.finish();
            } else {                                   // Run
                
                // Preload the sound of the card five steps ahead
                if ((nextItemIndex + 5) <= slideshow.itemsname.size() - 1) 
                {   
                    // The guard keeps position nextItemIndex+5 inside the set. Showing position 0
                    // loads position 5, which continues the constructor's preload of positions 0
                    // to 4 one step ahead.
                    if ( slideshow.musicKey.get(nextItemIndex + 5) == 0 )
                    {   slideshow.musicKey.set((nextItemIndex + 5), slideshow.soundPool.load(slideshow.context, slideshow.getMusicIDAt(nextItemIndex + 5), 1)); }
                }
                String imageName = slideshow.getImageAt(nextItemIndex);
                TextView t = findViewById(R.id.textView1);
                t.setText(slideshow.getNameAt(nextItemIndex));
                // Sound is skipped when redisplaying a restored card.
                if (!restored) { slideshow.soundPool.play(slideshow.getMusicKeyAt(nextItemIndex), 1.0f, 1.0f, 1, 0, 1.0f); }
                    // Lower-casing and stripping whitespace turns "PolarBear" into "polarbear",
                    // the asset base name.
                    imageName = imageName.toLowerCase().replaceAll("\\s", "");
                    String extension = ".svg";
                    Log.d("FLASH", "FLASH:" + "STRING " + imageName);
                    AssetManager assets = getResources().getAssets();
                    
                    // Pick the first asset extension that exists: svg, then jpg, else png
                    try{ 
                                // Opening and closing the asset only tests whether it exists; an
                                // IOException means it is absent.
                                assets.open(imageName+extension).close();
                        }
                    catch (IOException e) {
                        extension = ".jpg";
                        try{ 
                            assets.open(imageName+extension).close();
                        }
                        catch (IOException ignored) {
                            // png is used without checking that the asset exists.
                            extension = ".png"; 
                        }
                    }
                    // With this base URL, the relative img src resolves inside the app's assets
                    // folder.
                    web.loadDataWithBaseURL("file:///android_asset/",
                            "<DOCTYPE html><html><body><center><img src='" + imageName  + extension  + "' width='auto' height='auto' style='max-width:95%;max-height:95%;' ></center></body></html>", "text/html", "utf-8", null);
                    
                // The index is now one past the shown card, which onSaveInstanceState and
                // BackButtonOnClick subtract back.
                nextItemIndex++; 

                // After a restore, show the saved card once and stay paused
                if (restored) { 
                    // After a restore, the show stops after this one card and the button shows the
                    // play icon.
                    handler.removeCallbacks(updateSlideshow);
                    playPauseButton.setImageResource(R.drawable.play);
                    play = false;
                    restored = false;
                }
                if (play)
                { handler.postDelayed(updateSlideshow, DURATION); }
            }
        }

        // Decodes a Bitmap off the main thread, then crossfades it into imageView and, if playing,
        // schedules the next run.
        class LoadImageTask extends AsyncTask<Uri, Object, Bitmap>
        {
            @Override
            protected Bitmap doInBackground(Uri... params)
            {
                return getBitmap(params[0], getContentResolver(), options);
            }

            @Override
            protected void onPostExecute(Bitmap result)
            {
                super.onPostExecute(result);
                BitmapDrawable nextImage = new BitmapDrawable(result);
                nextImage.setGravity(Gravity.CENTER);
                Drawable previousImage = imageView.getDrawable();

                // Only the incoming layer of a previous transition is kept, so transitions do not
                // nest.
                if (previousImage instanceof TransitionDrawable)
                {
                    previousImage = ((TransitionDrawable) previousImage)
                            .getDrawable(1);
                }

                if (previousImage == null)
                {
                    imageView.setImageDrawable(nextImage);
                } else
                {
                    Drawable[] transitionDrawables = { previousImage,
                            nextImage };
                    TransitionDrawable transitionDrawable = new TransitionDrawable(
                            transitionDrawables);
                    imageView.setImageDrawable(transitionDrawable);
                    // The transition lasts 1 ms, which is effectively an instant swap.
                    transitionDrawable.startTransition(1);
                }

                if (play)
                { handler.postDelayed(updateSlideshow, DURATION); }
            }

            public Bitmap getBitmap(Uri imageUri,
                    ContentResolver contentResolver,
                    BitmapFactory.Options options)
            {
                Bitmap bitmap = null;

                try
                {
                    // Returns null if the URI cannot be opened.
                    bitmap = BitmapFactory.decodeStream(contentResolver
                            .openInputStream(imageUri), null, options);
                } catch (FileNotFoundException e)
                {
                }

                return bitmap;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {super.onCreate(savedInstanceState);
        
        setContentView(R.layout.slideshow_player);
        web = findViewById(R.id.webView1);
        web.setVerticalScrollBarEnabled(false);
        imageView = findViewById(R.id.imageView);
        playPauseButton = findViewById(R.id.imageButton1);


        // A fresh start takes the set name from the intent's "NAME" extra and begins at the first
        // card.
        if (savedInstanceState == null)
        {
            slideshowName = getIntent().getStringExtra("NAME");
            mediaTime = 0;
            nextItemIndex = 0;
        }
        else
        {
            restored = true;
            mediaTime = savedInstanceState.getInt(MEDIA_TIME);
            nextItemIndex = savedInstanceState.getInt(IMAGE_INDEX);
            slideshowName = savedInstanceState.getString(SLIDESHOW_NAME);
        }
        slideshow = Slideshow.getSlideshowInfo(slideshowName);
        options = new BitmapFactory.Options();
        // Decodes at a quarter of the width and height. getBitmap is the only code that uses these
        // options.
        options.inSampleSize = 4;

        if (slideshow.getMusicPath() != null)
        {
            try
            {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(this, Uri.parse(slideshow.getMusicPath()));
                // prepare is synchronous. The seek restores the saved playback time, which is 0 on
                // a fresh start.
                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.seekTo(mediaTime);
            }
            catch (Exception e)
            {
            }
        }

        handler = new Handler();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Shows the current card at once; later cards follow through postDelayed inside the
        // runnable. A paused show returning from the background keeps the card on screen.
        if (play) { handler.post(updateSlideshow); }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Music pauses whenever the activity leaves the foreground, and the slideshow itself is
        // left paused.
        if (mediaPlayer != null)
        {
            mediaPlayer.pause();
        }

        if (play)
        {
            handler.removeCallbacks(updateSlideshow);
            playPauseButton.setImageResource(R.drawable.play);
            play = false;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // When paused, any queued run is cancelled and the play icon is shown again.
        if (!play)
        {
            handler.removeCallbacks(updateSlideshow);
            playPauseButton.setImageResource(R.drawable.play);
        }

        if (mediaPlayer != null)
        {
            // Background music resumes even though the slideshow stays paused.
            mediaPlayer.start();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // No card advances while the activity is not visible.
        handler.removeCallbacks(updateSlideshow);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (mediaPlayer != null)
        {
            mediaPlayer.release();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (mediaPlayer != null)
        {
            outState.putInt(MEDIA_TIME, mediaPlayer.getCurrentPosition());
        }
        // Saves the card on screen, one less than nextItemIndex. For example, after card 3 is
        // shown nextItemIndex is 4, so 3 is saved and shown again on restore.
        outState.putInt(IMAGE_INDEX, nextItemIndex - 1);
        outState.putString(SLIDESHOW_NAME, slideshowName);
    }
    public void PlayToggleButtonOnClick(View view)
    {
        DURATION = 5000;
        // Pausing cancels the pending run. Resuming runs at once instead of waiting a full
        // DURATION.
        if (play)
        {   handler.removeCallbacks(updateSlideshow);
        playPauseButton.setImageResource(R.drawable.play);
        }
        else
        {   handler.postDelayed(updateSlideshow, 0);
        playPauseButton.setImageResource(R.drawable.pause);
        }
        play = !play;
    }
    
    public void BackButtonOnClick(View view)
    {
        handler.removeCallbacks(updateSlideshow);
        // Subtracting 2 steps back past the card on screen. If card 4 is showing, nextItemIndex is
        // 5 and becomes 3. The value is clamped so the first card is redisplayed. When paused, the
        // run shows that card once without scheduling another.
        nextItemIndex = nextItemIndex - 2;
        if (nextItemIndex < 0) { nextItemIndex = 0; }
        handler.postDelayed(updateSlideshow, 0);
    }
    
    public void ForwardButtonOnClick(View view)
    {
        // Shows the next card at once by discarding the remaining delay. When paused, it advances
        // one card and stays paused.
        handler.removeCallbacks(updateSlideshow);
        handler.postDelayed(updateSlideshow, 0);
    }
}
