/*
 * Draws a nine-slice panel. It cuts Assets.s_bkgBox into a 3×3 grid of sprites and stretches them
 * over the rectangle given by pos and size. Corners are square, with a side of 6.09% of the panel
 * height. The edges stretch along one axis and the middle along both. setScale lays the same frame
 * out again, grown or shrunk about the panel's center.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public class WindowBackground
{
    protected Vector2 m_size;
    protected Vector2 m_pos;

    protected Sprite m_bkgLEFTBOTImage;
    protected Sprite m_bkgLEFTTOPImage;
    protected Sprite m_bkgMIDBOTImage;
    protected Sprite m_bkgMIDTOPImage;
    protected Sprite m_bkgMIDLEFTImage;
    protected Sprite m_bkgMIDImage;
    protected Sprite m_bkgMIDRIGHTImage;
    protected Sprite m_bkgRIGHTBOTImage;
    protected Sprite m_bkgRIGHTTOPImage;

    public WindowBackground(Vector2 size, Vector2 pos) {
        m_size = new Vector2();
        m_pos = new Vector2();

        // Source columns span x 0–80, 80–170 and 170–250, and rows span y 0–80, 80–169 and
        // 169–249. Texture y grows downward, so the y 0 row gives the TOP sprites.
        m_bkgLEFTBOTImage = new Sprite(Assets.s_bkgBox, 0, 169, 80, 80);
        m_bkgLEFTTOPImage = new Sprite(Assets.s_bkgBox, 0, 0, 80, 80);
        m_bkgMIDBOTImage = new Sprite(Assets.s_bkgBox, 80, 169, 90, 80);
        m_bkgMIDTOPImage= new Sprite(Assets.s_bkgBox, 80, 0, 90, 80);
        m_bkgMIDLEFTImage = new Sprite(Assets.s_bkgBox, 0, 80, 80, 89);
        m_bkgMIDImage = new Sprite(Assets.s_bkgBox, 80, 80, 90, 89);
        m_bkgMIDRIGHTImage = new Sprite(Assets.s_bkgBox, 170, 80, 80, 89);
        m_bkgRIGHTBOTImage = new Sprite(Assets.s_bkgBox, 170, 169, 80, 80);
        m_bkgRIGHTTOPImage = new Sprite(Assets.s_bkgBox, 170, 0, 80, 80);

        m_size.set(size);
        m_pos.set(pos);

        // Corner side, which the height alone sets and which is used for both axes. For example, a
        // height of 500 gives 30.45-unit corners and a middle 439.1 units tall.
        final float fYRatio = 0.0609f;
        final float fBkgCornerSize = fYRatio*size.y;
        Vector2 tablePos = new Vector2(pos);
        m_bkgMIDLEFTImage.setBounds(tablePos.x, tablePos.y + fBkgCornerSize, fBkgCornerSize, size.y - 2 * fBkgCornerSize);
        m_bkgMIDImage.setBounds(tablePos.x + fBkgCornerSize, tablePos.y + fBkgCornerSize, size.x - 2 * fBkgCornerSize, size.y - 2 * fBkgCornerSize);
        // Origin at the middle sprite's center, so setScale on it grows it about that center.
        m_bkgMIDImage.setOrigin((size.x - 2 * fBkgCornerSize)*0.5f, 0.5f * (size.y - 2 * fBkgCornerSize));
        m_bkgMIDRIGHTImage.setBounds(tablePos.x + size.x - fBkgCornerSize, tablePos.y + fBkgCornerSize, fBkgCornerSize, size.y - 2 * fBkgCornerSize);
        m_bkgLEFTBOTImage.setBounds(tablePos.x, tablePos.y, fBkgCornerSize, fBkgCornerSize);
        m_bkgRIGHTBOTImage.setBounds(tablePos.x + size.x - fBkgCornerSize, tablePos.y, fBkgCornerSize, fBkgCornerSize);
        m_bkgMIDBOTImage.setBounds(tablePos.x + fBkgCornerSize, tablePos.y, size.x - 2 * fBkgCornerSize, fBkgCornerSize);
        // Moves up to the top row, at pos.y + size.y - corner.
        tablePos.y += size.y*(1.0f-fYRatio);
        m_bkgMIDTOPImage.setBounds(tablePos.x + fBkgCornerSize, tablePos.y, size.x - 2 * fBkgCornerSize, fBkgCornerSize);
        m_bkgLEFTTOPImage.setBounds(tablePos.x, tablePos.y, fBkgCornerSize, fBkgCornerSize);
        m_bkgRIGHTTOPImage.setBounds(tablePos.x + size.x - fBkgCornerSize, tablePos.y, fBkgCornerSize, fBkgCornerSize);
    }

    public void draw()
    {
        m_bkgLEFTBOTImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgRIGHTBOTImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgMIDTOPImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgMIDBOTImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgMIDLEFTImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgMIDImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgMIDRIGHTImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgLEFTTOPImage.draw(InfinitySlice.s_drawSpriteBatch);
        m_bkgRIGHTTOPImage.draw(InfinitySlice.s_drawSpriteBatch);
    }

    /**
     * Works from the constructor's m_size and m_pos, so scales do not accumulate and 1,1 restores
     * the first layout. Edges and corners get new bounds, while only the middle sprite is scaled.
     */
    public void setScale(final float x, final float y)
    {
        m_bkgMIDImage.setScale(x, y);

        Vector2 size = new Vector2(m_size.x * x, m_size.y*y);
        // Keeps the center fixed. For example, 400×500 at (100,100) scaled by 1.2 gives 480×600 at
        // (60,50).
        Vector2 tablePos = new Vector2(m_pos.x - m_size.x*(x-1f)*0.5f, m_pos.y - m_size.y*(y-1f)*0.5f);
        final float fYRatio = 0.0609f;
        // With equal x and y, the scaled middle lines up with the re-laid frame. In the example,
        // 339.1×1.2 = 480 - 2×36.54 = 406.92.
        final float fBkgCornerSize = fYRatio*size.y;

        m_bkgMIDLEFTImage.setBounds(tablePos.x, tablePos.y + fBkgCornerSize, fBkgCornerSize, size.y - 2 * fBkgCornerSize);
        m_bkgMIDRIGHTImage.setBounds(tablePos.x + size.x - fBkgCornerSize, tablePos.y + fBkgCornerSize, fBkgCornerSize, size.y - 2 * fBkgCornerSize);
        m_bkgLEFTBOTImage.setBounds(tablePos.x, tablePos.y,fBkgCornerSize, fBkgCornerSize);
        m_bkgRIGHTBOTImage.setBounds(tablePos.x+size.x-fBkgCornerSize, tablePos.y,fBkgCornerSize, fBkgCornerSize);
        m_bkgMIDBOTImage.setBounds(tablePos.x + fBkgCornerSize, tablePos.y, size.x - 2 * fBkgCornerSize, fBkgCornerSize);

        tablePos.y += size.y*(1.0f-fYRatio);
        m_bkgMIDTOPImage.setBounds(tablePos.x + fBkgCornerSize, tablePos.y, size.x - 2 * fBkgCornerSize, fBkgCornerSize);
        m_bkgLEFTTOPImage.setBounds(tablePos.x, tablePos.y,fBkgCornerSize, fBkgCornerSize);
        m_bkgRIGHTTOPImage.setBounds(tablePos.x+size.x-fBkgCornerSize, tablePos.y,fBkgCornerSize, fBkgCornerSize);
    }

}
