/*
 * Builds one flash-card set from a fixed item list chosen by set name, and looks up each item's
 * caption and sound as resources named by the language prefix plus the lower-cased item name.
 * addFlashCard appends to several lists that stay index-aligned. The caller-supplied shuffler maps
 * a display position to an item index through shufflerPosition and shuffledIndex, which
 * getImageAt, getNameAt, getMusicAt and getMusicIDAt use. Sounds load into the SoundPool lazily:
 * musicKey records each loaded sound ID by display position, and the constructor fills the first
 * five slots before the player fills later ones.
 */
package com.wordpress.evdelor.CartoonPixChina;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds one flash-card set as parallel per-item lists. Display position n shows item
 * shuffledIndex(n), so the order comes from shuffler.
 */
public class SlideshowInfo
{
    private String musicPath;
    public int key;
    public Context context;
    public String languagePrefix;
    private String name;
    public List<String> imageList;
    public List<String> itemsname;
    public List<String> filesname;
    public List<String> itemsch;
    public List<String> musicname;
    public List<Integer> musicID;
    /**
     * Indexed by display position, not item index, and holds SoundPool sound IDs; 0 marks a
     * position whose sound is not loaded yet.
     */
    public ArrayList<Integer> musicKey;
    public ArrayList<Integer> shuffler;
    public Map<Integer,Integer> soundMap;
    public SoundPool soundPool;
    /**
     * Static, so every constructor overwrites it with its context's package. resID, rawID and
     * addFlashCard depend on it, which is why the constructor sets it before adding any card.
     */
    public static String PACKAGE_NAME;
    public Resources resources;
    
    public int resID(String resourceName) 
    {
        // getIdentifier returns 0 when nothing matches. Lower-casing means "zh_Dog" looks up the
        // string named zh_dog.
        int stringID = resources.getIdentifier(resourceName.toLowerCase(),"string", PACKAGE_NAME);
        if (stringID == 0) { Log.d("FLASHLOG", "FLASHXY:ERROR NO STRING FOUND FOR " + resourceName); }
         
        return stringID;
    }
    public int rawID(String resourceName) 
    {
        // A 0 result is not rejected and is stored in musicID as it is.
        int rawID = resources.getIdentifier(resourceName.toLowerCase(),"raw", PACKAGE_NAME);
        if (rawID == 0) { Log.d("FLASHLOG", "FLASHXY:ERROR NO SOUND FOUND FOR " + resourceName); }
         
        return rawID;
    }
    /**
     * Adds one entry each to itemsch, itemsname, imageList, musicname and musicID, keeping them
     * index-aligned. A missing string resource makes getString throw.
     */
    public void addFlashCard(String itemName) {
        // Every entry gets the same package URI prefix, with no item name appended.
        itemsch.add("android.resource://" + PACKAGE_NAME + "/");
        // getString needs a nonzero ID, so each item needs a matching string resource for the
        // current language.
        itemsname.add(resources.getString( resID(languagePrefix + itemName)));
        // The image keeps the bare item name without the language prefix, so every language shares
        // the same image assets.
        addImage(itemName);
        musicname.add((languagePrefix + itemName).toLowerCase());
        musicID.add(rawID(languagePrefix + itemName));
        
    }
    public SlideshowInfo(String name, Context cont, ArrayList<Integer> shuffler, Resources resc, String language)
    {
        Log.d("FLASHLOG", "FLASHLOG:Begin SlideshowInfo Constructor " + name);
        context = cont;
        this.name = name;
        imageList = new ArrayList<String>();
        itemsname = new ArrayList<String>();
        filesname = new ArrayList<String>();
        itemsch = new ArrayList<String>();
        musicname = new ArrayList<String>();
        musicID = new ArrayList<Integer>();
        musicKey = new ArrayList<Integer>();
        // At most one stream plays at a time, so starting a card's sound cuts off the previous
        // one.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC,0);
        
        this.shuffler = shuffler;
        resources = resc;
        PACKAGE_NAME = cont.getPackageName();
        Log.d("FLASH", "FLASH:" + PACKAGE_NAME);
        
        
        Log.d("FLASH", "FLASH:I AM HERE. LANGUAGE=" + language);

        // Resource names are prefixed with the language, e.g. "zh_dog"
        if (!language.equalsIgnoreCase("")) { language = language + "_"; }
        languagePrefix = language;
        
        
        Log.d("FLASH", "FLASH:I AM HERE");
        
        // One zero slot for each display position from 0 to 99; the largest set here has 60 items.
        for (int x =0 ; x <= 99 ; x++) { musicKey.add(0); }
        // A name that matches no branch leaves every list empty.
        if("Animals Sample".equals(name))
        {
            Log.d("FLASHLOG", "FLASHXY0A");
            String[] items = {"Dog","Cat","Bird","Lion","Giraffe"};
            for (String item : items) {addFlashCard(item);}
            
            
        }
        else if("Animals".equals(name))
        {
            String[] items = {"Dog","Cat","Bird","Eagle","Elephant","Fish","Giraffe","Horse","Lion","Monkey","Penguin","Rabbit","Sheep","Snake","Pig","Zebra","Bat","Bear","Beaver","Buffalo","Camel","Cow","Crab","Crocodile","Crow","Deer","Dinosaur","Dolphin","Duck","Flamingo","Fox","Frog","Goat","Hen","Hippo","Jellyfish","Kangaroo","Koala","Lizard","Lobster","Moose","Mouse","Ostrich","Owl","Panda","Parrot","Wolf","PolarBear","Porcupine","Raccoon","Rhino","SeaLion","Shark","Skunk","Stork","Swan","Tiger","Turtle","Whale","Chipmunk"};
            for (String item : items) {addFlashCard(item);}
        }
        
        else if("Insects".equals(name))
        {
            String[] items = {"Ant","Bee","Beetle","Butterfly","Caterpillar","Cockroach","Cricket","Dragonfly","Flea","Fly","Grasshopper","Ladybug","Mantis","Mosquito","Scorpion","Snail","Spider","Wasp","Worm"};
            for (String item : items) {addFlashCard(item);}
        }
        else if("Fruits".equals(name))
        {
            String[] items = {"Apple","Orange","Banana","Peach","Strawberry","Pear","Lemon","Pineapple","Watermelon","Grape","Apricot","Avocado","Blackberry","Blueberry","Coconut","Fig","Grapefruit","Melon","Olive","Papaya","Raspberry","Tangerine","Kiwi","Plum","Pomegranate","Cherry"};
            for (String item : items) {addFlashCard(item);}
        }
        Log.d("FLASHLOG", "FLASHLOG:Close to End SlideshowInfo Constructor " + name);
        // Preload the sounds of the first five cards
        for (int x =0 ; x < 5 ; x++) {  
            // Stores the sound of the item shown at position x under slot x, which matches
            // getMusicKeyAt reading musicKey without going through the shuffler.
            if (musicKey.get(x) == 0) { musicKey.set(x, soundPool.load(cont, musicID.get(shuffledIndex(x)), 1)); }
        }
        Log.d("FLASHLOG", "FLASHLOG:Close2 to End SlideshowInfo Constructor " + name);
        // A null path means no background music; the player creates a MediaPlayer only after
        // setMusicPath supplies one.
        this.musicPath = null;
        Log.d("FLASHLOG", "FLASHLOG:End of SlideshowInfo Constructor " + name);
    }
    
    public String getName()
    {
        return name;
    }
    
    // Position in shuffler of the index-th entry that points to an existing item
    public int shufflerPosition(int index){
        // Entries of shuffler outside 0..itemsname.size()-1 are skipped, so one shuffler serves sets
        // of any size. With 5 items and shuffler [7,2,0,...], index 0 skips 7 and returns position
        // 1. The shuffler must hold index+1 in-range entries or get throws.
        int position =0; int matched = -1;
        while (matched != index)
        { if (shuffler.get(position) >= 0 && shuffler.get(position) < itemsname.size()) { matched++; }
        position++; }
        // The loop steps position past the matched entry before it checks matched again. For
        // example, [7,2] with index 0 ends with position 2, so the method subtracts 1.
        return position -1;
    }
    
    public int shuffledIndex(int index){
        // An index outside the item range is returned unchanged and does not go through the
        // shuffler.
        if (index >= 0 && index < itemsname.size()) { return shuffler.get(shufflerPosition(index)); }return index;
        
    }
    
    
    public List<String> getImageList()
    {	
    	return imageList;
    }
    
    public void addImage(String imagePath)
    {
        imageList.add(imagePath);
    }
    
    public String getImageAt(int index)
    {
        // This check uses imageList while the other getters use itemsname; the two have the same
        // length because addFlashCard appends to both.
        if (index >= 0 && index < imageList.size())
        { return imageList.get(shuffledIndex(index)); }
        return null;
    }
    public String getNameAt(int index)
    {
        if (index >= 0 && index < itemsname.size())
        { return itemsname.get(shuffledIndex(index)); }
        return null;
    }
    public String getMusicAt(int index)
    {
        if (index >= 0 && index < itemsname.size())
        { return musicname.get(shuffledIndex(index)); }
        return null;
    }
    public Integer getMusicIDAt(int index)
    {
        if (index >= 0 && index < itemsname.size())
        { return musicID.get(shuffledIndex(index)); }
        return null;
    }
    public Integer getMusicKeyAt(int index)
    {
        // No shuffling is needed here because slots were already stored by display position.
        if (index >= 0 && index < itemsname.size())
        { return musicKey.get(index); }
        return null;
    }
    
    public String getMusicPath()
    {
        return musicPath;
    }
    
    public void setMusicPath(String musicPath)
    {
        this.musicPath = musicPath;
    }
    
    public int size()
    {
        // All the per-item lists have this same length because addFlashCard appends to each of
        // them once.
        return imageList.size();
    }

}
