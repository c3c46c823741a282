/*
 * Wraps a SoundPool with up to seven streams on the music stream. Caller keys map to loaded sample
 * ids, and for each key the id of the last stream it played is kept so stopSound can stop it.
 */
package com.zalvonor.fingerbike;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundManager {
	
	HashMap soundIds;
	HashMap streamIds;
	SoundPool soundPool;
	public boolean soundEnabled;
	Context context;
	
	public SoundManager(Context context) {
		this.context = context;
		// At most 7 sounds play at once; the last argument is the sample-rate converter quality,
		// which is unused and left at 0.
		soundPool = new SoundPool(7, android.media.AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap();
		streamIds = new HashMap();
	}

	public final void playSound(int ref) {
		
		if (soundEnabled)
		{
	    // The ref must have been loaded first; a missing key gives null, which fails when unboxed
	    // to int.
	    int id = (Integer)soundIds.get(ref);	    
	    // Plays at a third of full volume on both channels, priority 1, no loop, normal speed.
	    Integer result = soundPool.play(id, 0.33f, 0.33f, 1, 0, 1.0f);	    
	    // Only the latest stream per key is kept, so stopSound stops only the most recent play of
	    // that sound.
	    streamIds.put(ref, result);
		}	    
	}

	public final void loadSound(int ref, int id) {
		
		// SoundPool loads asynchronously, so a sound played right after loading may not sound yet.
		soundIds.put(ref, soundPool.load(context, id, 1));
		
	}

	public final void stopSound(int ref){
		
		if (streamIds.get(ref) != null)
		{
			
			soundPool.stop((Integer)streamIds.get(ref));
			streamIds.remove(ref);
		}
		
	}
	
}
