/* Stand-in for China Mobile billing's native library (libmegjb): empty, it only has to load. */
