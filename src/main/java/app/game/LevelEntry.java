package app.game;

public class LevelEntry
{

        private short entryCount;

    public short getEntryCount()
    {
        return entryCount;
    }

    public void layout(int contentWidth, int contentHeight, int tHeight)
    {
        for (loopIndex = 0; loopIndex < 15; ++loopIndex)
        {
            isSolid[loopIndex] = false;
        }

        width = 0;
        height = 0;
        flipped = false;
        drawX = 0;
        drawY = 0;
        padding = 0;
        depth = tHeight;

        parts[0] = new String();
        parts[1] = new String();

                int halfWidth = contentWidth/2;
                this.halfWidth = (short) halfWidth;

                halfHeight = (short) (contentHeight/2);

        parts = spec.split("/");
        fields = parts[0].split(",");
        flipped = fields[0].contentEquals("Y");
        startCol = (short)(Integer.parseInt(fields[1])-1);
        endCol = (short)(Integer.parseInt(fields[2])-1);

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
        double d1, d2;
        d1 = Float.parseFloat(fields[5]);
        d2 = contentWidth;
        padding = (int) Math.round(d1 * 0.01 * d2);
        d1 = Float.parseFloat(fields[6]);
        height = (int) Math.round(d1 * 0.01 * d2);
        d1 = Float.parseFloat(fields[7]);
        width = (int) Math.round(d1 * 0.01 * contentHeight);
        
                        entries = parts[1].split(",");

        entryCount = (short)entries.length;
        for(loopIndex = 0; loopIndex < entries.length; ++loopIndex){

                                    if(entries[loopIndex].length() > 0){
                                                            currentToken = entries[loopIndex].substring(0, 3);
                        lastParsed = Integer.parseInt(currentToken);
                        ids[loopIndex] = lastParsed;

                                                            currentToken = entries[loopIndex].substring(4, 5);
                        hasTrigger[loopIndex] = (currentToken.equals("X"));
                        isRising[loopIndex] = (currentToken.equals(">"));
                        isVoid[loopIndex] = (currentToken.equals("V"));
                        isPlain[loopIndex] = (currentToken.equals("P"));
                        isSolid[loopIndex] = !(currentToken.equals("_"));
                        if(flipped == false){isSolid[loopIndex] = false;}
                        currentToken = entries[loopIndex].substring(5, 8);
                        lastParsed = Integer.parseInt(currentToken);
                        frames[loopIndex] = lastParsed;

                        if(entries[loopIndex].trim().length() > 2){
                                                        rawExtra = entries[loopIndex].length() > 8 ? entries[loopIndex].substring(9) : "";
                        }

                        braceIndex = rawExtra.indexOf("{");
                        if(braceIndex > -1){
                                                        extraValue =  rawExtra.substring(braceIndex + 5, braceIndex + 6);
                             depth = Integer.valueOf(extraValue);
                            entries[loopIndex] = rawExtra.substring(braceIndex + 7);
                        }else{entries[loopIndex] = rawExtra;}

                        if(entries[loopIndex].length() > 1){entryCount = (short)(loopIndex + 1);}

                                                            heights[loopIndex] = depth;
                                                            }else{isSolid[loopIndex] = false;}
            
        }

                        switch( hAlign){
                        case 0:
                            drawX = (short)(padding + ((this.halfWidth - padding) - height)/2);

                            break;
                        case 1:
                            drawX = (short)(halfWidth - height/2);

                            break;
                        case 2:
                            drawX = (short)(this.halfWidth + ((this.halfWidth - padding) - height)/2);

                            break;
                        }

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

    public String spec;
    public int width;
    public int height;
    public boolean flipped;
    public short drawX;
    public short drawY;
    public int padding;
    public byte hAlign;
    public byte vAlign;
    public short startCol;
    public short endCol;
    public short halfWidth;
    public short halfHeight;

                     
    public int[] values;
    public String[] labels;
    public int[] heights;
         int depth;
    public int[] ids;
    public int[] frames;
    public boolean [] hasTrigger;
    public boolean [] isRising;
    public boolean [] isVoid;
    public boolean [] isPlain;
    public boolean [] isSolid;
    public String[] entries;
    public String[] parts;
    public String[] fields;

    public String currentToken;
    public Integer lastParsed;
    private int braceIndex;
    private String rawExtra;
    private String extraValue;

    public short loopIndex;
    

    public LevelEntry(String specification)
            {

                initialize(specification);


                hAlign = 1;
                vAlign = 1;
            

    }

    public void initialize(String specification)
    {
        parts = new String[2];
        new String();
        values = new int [15];
        labels = new String [15];
        heights = new int[15];
        ids = new int [15];
        frames = new int [15];
        hasTrigger = new boolean[15];
        isRising = new boolean[15];
        isVoid = new boolean[15];
        isPlain = new boolean[15];
        isSolid = new boolean[15];

        spec = specification; width = 0;
        height = 0;
        flipped = false;
        drawX = 0;
        drawY = 0;
        padding = 0;
        depth = 0;
    }

    

    public void setFlipped(boolean value)
    {
        flipped = value;
    }

    public void setEntryCount(short value)
    {
        entryCount = value;
        endCol = (short) (value - 1);
    }

    public void parseEntry(int index, String value)
    {
        currentToken = value.substring(0, 1);
            hasTrigger[index] = (currentToken.equals("X"));
                        isRising[index] = (currentToken.equals(">"));
                        isVoid[index] = (currentToken.equals("V"));
                        isPlain[index] = (currentToken.equals("P"));
                        isSolid[index] = !(currentToken.equals("_"));

                        currentToken = value.substring(1);
                        lastParsed = Integer.parseInt(currentToken);
                        frames[index] = lastParsed;
    }

    
}
