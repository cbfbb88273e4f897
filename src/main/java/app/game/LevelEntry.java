/*
 * Parses a specification of the form header/entries into per-entry arrays and works out where the
 * block is drawn. The constructor calls initialize, which allocates 15-slot arrays and keeps the
 * spec. layout then reads the comma-separated header for the cursor, alignment and size settings,
 * decodes each fixed-width entry, and derives drawX and drawY from the content size. parseEntry
 * and setEntryCount adjust a single entry and the count afterwards. Many fields double as scratch
 * storage, so calls on one instance must not overlap.
 */
package app.game;

public class LevelEntry
{

        /**
         * One past the last entry that has text, as worked out in layout, or the value given to
         * setEntryCount.
         */
        private short entryCount;

    public short getEntryCount()
    {
        return entryCount;
    }

    /**
     * A spec may hold at most 15 entries, the size of the arrays allocated by initialize.
     */
    public void layout(int contentWidth, int contentHeight, int defaultFont)
    {
        // Cleared first so that slots with no entry in this spec cannot stay selectable from an
        // earlier layout.
        for (loopIndex = 0; loopIndex < 15; ++loopIndex)
        {
            selectable[loopIndex] = false;
        }

        width = 0;
        height = 0;
        cursorEnabled = false;
        drawX = 0;
        drawY = 0;
        padding = 0;
        currentFont = defaultFont;

        parts[0] = new String();
        parts[1] = new String();

                int halfWidth = contentWidth/2;
                this.halfWidth = (short) halfWidth;

                halfHeight = (short) (contentHeight/2);

        // Example header "Y,1,3,C,C,5,20,10": cursor on, initial cursor 0, cursor limit 2, centred
        // both ways, padding 5%, height 20%, width 10%.
        parts = spec.split("/");
        fields = parts[0].split(",");
        cursorEnabled = fields[0].contentEquals("Y");
        // Header values are 1-based and are stored 0-based, so "1" becomes 0.
        initialCursor = (short)(Integer.parseInt(fields[1])-1);
        cursorLimit = (short)(Integer.parseInt(fields[2])-1);

        // An unrecognised letter leaves hAlign as it was, which is 1 after construction; the same
        // holds for vAlign below.
        if (fields[3].contentEquals("L"))
        {
            hAlign = 0;
        }
        else if (fields[3].contentEquals("C"))
        {
            hAlign = 1;
        }
        else if (fields[3].contentEquals("R"))
        {
            hAlign = 2;
        }

        // Vertical codes are 3 for U, 1 for C and 4 for L, a separate numbering from the
        // horizontal 0 to 2.
        if (fields[4].contentEquals("U"))
        {
            vAlign = 3;
        }
        else if (fields[4].contentEquals("C"))
        {
            vAlign = 1;
        }
        else if (fields[4].contentEquals("L"))
        {
            vAlign = 4;
        }
        
        // sizes are given as percentages
        double percent, d2;
        percent = Float.parseFloat(fields[5]);
        d2 = contentWidth;
        // padding and height scale with contentWidth, and width scales with contentHeight; with
        // contentWidth 800, "5" gives padding 40 and "20" gives height 160.
        padding = (int) Math.round(percent * 0.01 * d2);
        percent = Float.parseFloat(fields[6]);
        height = (int) Math.round(percent * 0.01 * d2);
        percent = Float.parseFloat(fields[7]);
        width = (int) Math.round(percent * 0.01 * contentHeight);
        
                        // Each entry is fixed-width: characters 0-2 are the id, 4 is the kind, 5-7
                        // are the target and 9 onward is the text. For example, "001 >005 Start"
                        // gives id 1, isLink, target 5 and text "Start".
                        entries = parts[1].split(",");

        entryCount = (short)entries.length;
        for(loopIndex = 0; loopIndex < entries.length; ++loopIndex){

                                    // Empty entries, such as one produced by ",,", are only marked
                                    // unselectable; their ids, targets and fonts keep whatever an
                                    // earlier layout left.
                                    if(entries[loopIndex].length() > 0){
                                                            currentToken = entries[loopIndex].substring(0, 3);
                        lastParsed = Integer.parseInt(currentToken);
                        ids[loopIndex] = lastParsed;

                                                            currentToken = entries[loopIndex].substring(4, 5);
                        // X sets isExit, > isLink, V isReportedLink and P isAction, while _ makes
                        // the entry unselectable; any other character gives a selectable entry
                        // with no kind flag.
                        isExit[loopIndex] = (currentToken.equals("X"));
                        isLink[loopIndex] = (currentToken.equals(">"));
                        isReportedLink[loopIndex] = (currentToken.equals("V"));
                        isAction[loopIndex] = (currentToken.equals("P"));
                        selectable[loopIndex] = !(currentToken.equals("_"));
                        // With the cursor disabled in the header, no entry can be selected,
                        // whatever its kind.
                        if(cursorEnabled == false){selectable[loopIndex] = false;}
                        currentToken = entries[loopIndex].substring(5, 8);
                        lastParsed = Integer.parseInt(currentToken);
                        targets[loopIndex] = lastParsed;

                        // An entry whose trimmed length is two characters or less keeps rawExtra
                        // from the entry before it.
                        if(entries[loopIndex].trim().length() > 2){
                                                        rawExtra = entries[loopIndex].length() > 8 ? entries[loopIndex].substring(9) : "";
                        }

                        // A brace tag sets the font for this entry and all later ones. In
                        // "{xxxx2}Title" the character five past the brace gives font 2, and the
                        // text kept is "Title".
                        braceIndex = rawExtra.indexOf("{");
                        if(braceIndex > -1){
                                                        extraValue =  rawExtra.substring(braceIndex + 5, braceIndex + 6);
                             currentFont = Integer.valueOf(extraValue);
                            entries[loopIndex] = rawExtra.substring(braceIndex + 7);
                        }else{entries[loopIndex] = rawExtra;}

                        // For example, texts "Play", "Quit" and "" give 2. If no entry has more
                        // than one character of text, entryCount stays at entries.length.
                        if(entries[loopIndex].length() > 1){entryCount = (short)(loopIndex + 1);}

                                                            fontIndexes[loopIndex] = currentFont;
                                                            }else{selectable[loopIndex] = false;}
            
        }

                        switch( hAlign){
                        case 0:
                            // Horizontal placement treats height as the block's size. With
                            // halfWidth 400, padding 40 and height 160, left gives 40 + (360 -
                            // 160)/2 = 140, centre gives 320 and right gives 500.
                            drawX = (short)(padding + ((this.halfWidth - padding) - height)/2);

                            break;
                        case 1:
                            drawX = (short)(halfWidth - height/2);

                            break;
                        case 2:
                            drawX = (short)(this.halfWidth + ((this.halfWidth - padding) - height)/2);

                            break;
                        }

                        // Vertical placement treats width as the block's size and centres it in
                        // the half chosen: 3 uses the half above halfHeight, 4 the half below it,
                        // and 1 centres it on halfHeight.
                        switch (vAlign)
        {
            case 1:
                drawY = (short) (halfHeight - width / 2);
                break;
            case 3:
                drawY = (short) (halfHeight + (halfHeight - padding - width) / 2);
                break;
            case 4:
                drawY = (short) (padding + ((halfHeight - padding) - width) / 2);
                break;

        }

    }

    /**
     * Raw specification stored by initialize and parsed again on every layout call.
     */
    public String spec;
    /**
     * width comes from fields[7] scaled by contentHeight and is used vertically; height comes from
     * fields[6] scaled by contentWidth and is used horizontally.
     */
    public int width;
    public int height;
    public boolean cursorEnabled;
    public short drawX;
    public short drawY;
    public int padding;
    public byte hAlign;
    public byte vAlign;
    /**
     * Both cursor values are 0-based, converted from the 1-based header numbers.
     */
    public short initialCursor;
    public short cursorLimit;
    public short halfWidth;
    public short halfHeight;

                     
    public int[] values;
    public String[] itemLabels;
    public int[] fontIndexes;
         /**
          * Font carried from entry to entry during layout; initialize sets it to 0 and layout to
          * defaultFont.
          */
         int currentFont;
    public int[] ids;
    public int[] targets;
    public boolean [] isExit;
    public boolean [] isLink;
    public boolean [] isReportedLink;
    public boolean [] isAction;
    public boolean [] selectable;
    public String[] entries;
    public String[] parts;
    public String[] fields;

    /**
     * Scratch values that layout and parseEntry both overwrite.
     */
    public String currentToken;
    public Integer lastParsed;
    private int braceIndex;
    private String rawExtra;
    private String extraValue;

    public short loopIndex;
    

    /**
     * hAlign and vAlign start centred; this is also the fallback when a header letter is not
     * recognised.
     */
    public LevelEntry(String specification)
            {

                initialize(specification);


                hAlign = 1;
                vAlign = 1;
            

    }

    /**
     * Allocates fresh 15-slot arrays, dropping any parsed data, and resets the layout results;
     * hAlign and vAlign are left unchanged.
     */
    public void initialize(String specification)
    {
        parts = new String[2];
        values = new int [15];
        itemLabels = new String [15];
        fontIndexes = new int[15];
        ids = new int [15];
        targets = new int [15];
        isExit = new boolean[15];
        isLink = new boolean[15];
        isReportedLink = new boolean[15];
        isAction = new boolean[15];
        selectable = new boolean[15];

        spec = specification; width = 0;
        height = 0;
        cursorEnabled = false;
        drawX = 0;
        drawY = 0;
        padding = 0;
        currentFont = 0;
    }

    

    public void setCursorEnabled(boolean value)
    {
        cursorEnabled = value;
    }

    /**
     * Keeps cursorLimit at the last 0-based index, so 4 gives 3 and 0 gives -1.
     */
    public void setEntryCount(short value)
    {
        entryCount = value;
        cursorLimit = (short) (value - 1);
    }

    /**
     * Uses the same kind letters as layout, but value holds only the kind and a target; for
     * example, ">12" sets isLink and target 12. Here ids, fonts and cursorEnabled are left alone,
     * so "_" is the only way to make the entry unselectable.
     */
    public void parseEntry(int index, String value)
    {
        currentToken = value.substring(0, 1);
            isExit[index] = (currentToken.equals("X"));
                        isLink[index] = (currentToken.equals(">"));
                        isReportedLink[index] = (currentToken.equals("V"));
                        isAction[index] = (currentToken.equals("P"));
                        selectable[index] = !(currentToken.equals("_"));

                        currentToken = value.substring(1);
                        lastParsed = Integer.parseInt(currentToken);
                        targets[index] = lastParsed;
    }

    
}
