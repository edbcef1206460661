/*
 * Represents one jewel on the board as an image tagged with a type and its column and row. It
 * collects the connected group of same-type jewels around it by a recursive flood fill over the
 * board array.
 */
package com.calveTo.JewelsSaga.achor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

public class Jewels extends Image {

    /**
     * Column (indexX) and row (indexY) must match the jewel's cell in the board array, since
     * neighbours are looked up from them as jewelsList[row][column].
     */
    private int indexX;
    private int indexY;
    public int type;

    public Jewels(int type, Drawable drawable) {
        super(drawable);
        this.type = type;
    }

    public int getIndexX() {
        return indexX;
    }

    public void setIndexX(int indexX) {
        this.indexX = indexX;
    }

    public int getIndexY() {
        return indexY;
    }

    public void setIndexY(int indexY) {
        this.indexY = indexY;
    }

    public int getType(){
        return type;
    }

    // Grid is 10 columns by 12 rows
    public void selectTheSameType(final Jewels[][] jewelsList, Array<Jewels> sameTypeJewels){
        // Adding itself before visiting neighbours marks it as visited, so recursion stops when
        // the fill loops back. The result always includes the starting jewel, even with no
        // matching neighbour. Example: a type-2 jewel at column 0 with a type-2 right neighbour
        // adds itself, visits that neighbour, and the neighbour's look back left finds it already
        // listed.
        if (!sameTypeJewels.contains(this, false)) {
            sameTypeJewels.add(this);
            if (indexX -1 >= 0) {
                Jewels jewels = jewelsList[indexY][indexX -1];
                if (jewels != null && jewels.getType() == this.type)
                    jewels.selectTheSameType(jewelsList, sameTypeJewels);
            }

            if (indexX + 1 < 10){
                Jewels jewels = jewelsList[indexY][indexX + 1];
                if (jewels != null && jewels.getType() == this.type)
                    jewels.selectTheSameType(jewelsList, sameTypeJewels);
            }

            if (indexY - 1 >= 0){
                Jewels jewels = jewelsList[indexY - 1][indexX];
                if (jewels != null && jewels.getType() == this.type)
                    jewels.selectTheSameType(jewelsList, sameTypeJewels);
            }

            if (indexY + 1 < 12){
                Jewels jewels = jewelsList[indexY + 1][indexX];
                if (jewels != null && jewels.getType() == this.type)
                    jewels.selectTheSameType(jewelsList, sameTypeJewels);
            }
        }
    }
}
