/*
 * Holds fixed buffers for two columns of text lines, 12 slots each, and up to 16 rectangles kept
 * as four parallel coordinate arrays. The count fields give how many slots are in use; the
 * constructor starts every count at zero.
 */
package com.garnobex.retroworld;

public class LogList
{
    public Game game;
    public Graphics graphics;

    public String[] leftLines;
    public String[] rightLines;
    public int leftLinesCount;
    public int rightLinesCount;
    public int showBlockPos;
    public int[] squareX1;
    public int[] squareX2;
    public int[] squareY1;
    public int[] squareY2;
    public int squaresCount;
    
    
    
    public LogList(Game game)
	{
        this.game = game;
        
        graphics = game.graphics;
        
		leftLines = new String[12];
		rightLines = new String[12];
		leftLinesCount = 0;
		rightLinesCount = 0;
		// Starts at -1, unlike the counts, which start at 0.
		showBlockPos = -1;
		
		squareX1 = new int[16];
		squareX2 = new int[16];
		squareY1 = new int[16];
		squareY2 = new int[16];
		squaresCount = 0;
	}

    
    
    
}
