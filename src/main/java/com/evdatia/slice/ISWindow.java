/*
 * A libGDX Stage used as a sub-page over a parent screen, with a background panel and a back
 * button. show records the ParentStage and routes all input to this stage. Releasing the back
 * button and releasing the Android BACK key both end in onExit, which calls the parent's
 * onExitChildPage with null, so show must run before either. Subclasses can override
 * onClosePressed to change what the BACK key does.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

public class ISWindow extends Stage {
    protected ButtonImageMenu m_backButton;
    protected WindowBackground m_windowBkg;

    protected ParentStage m_parent;

    public ISWindow(Vector2 pos, Vector2 size) {
        // The virtual size equals the screen size read at load, so the stretch scaling maps it 1:1
        // there. WindowBackground takes size before position here and in ISWindow().
        super(new ScalingViewport(Scaling.stretch, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y,
                new OrthographicCamera()), InfinitySlice.s_drawSpriteBatch);
        m_windowBkg = new WindowBackground(size, pos);
        addButtons();
    }

    /**
     * Falls back to the shop table's size and position for the panel.
     */
    public ISWindow() {
        super(new ScalingViewport(Scaling.stretch, ISConstants.SCREEN_SIZE.x, ISConstants.SCREEN_SIZE.y,
                new OrthographicCamera()), InfinitySlice.s_drawSpriteBatch);
        m_windowBkg = new WindowBackground(ISConstants.SHOP_TABLE_SIZE, ISConstants.SHOP_TABLE_POSITION);
        addButtons();

    }

    private void addButtons() {
        // back button
        m_backButton = new ButtonImageMenu(Assets.s_backButton, ISConstants.BACK_BUTTON_POS, ISConstants.BACK_BUTTON_SIZE);
        addActor(m_backButton);
        // This touchUp override replaces ClickListener's own, so exit fires on release without a
        // check that the pointer is still over the button.
        m_backButton.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                m_backButton.onTouchUp();
                onExit();
            }

            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                m_backButton.onTouchDown();
                // Returning true claims the touch, which is what makes scene2d send the matching
                // touchUp to this listener.
                return true;
            }
        });
    }

    /**
     * Draws the panel apart from Stage.draw, leaving the caller to choose when it is drawn
     * relative to the actors.
     */
    public void drawBackground() {
        m_windowBkg.draw();
    }

    public void show(ParentStage parent) {
        m_parent = parent;
        // Replaces whatever input processor was active, so the parent receives no input until it
        // sets itself back.
        Gdx.input.setInputProcessor(this);
    }

    public void onExit() {
        m_parent.onExitChildPage(null);
    }

    protected void onClosePressed() {
        onExit();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // The press is consumed here so that only the release acts on BACK.
        if (keyCode == Input.Keys.BACK) {
            return true;
        }
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        boolean bContinue = false;
        if (keyCode == Input.Keys.BACK) {
            // Reports the release as handled; every other key goes on to the Stage.
            onClosePressed();
            bContinue = true;
        } else
            bContinue = super.keyUp(keyCode);
        return bContinue;
    }
}
