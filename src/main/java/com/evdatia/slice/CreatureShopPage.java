/*
 * Builds one page of up to twelve creature buttons in a four-row by three-column grid and keeps
 * them moving with the page. Each button shows the creature picture, tinted while locked, plus
 * either a gem icon and price or a games label and count, and a new badge chosen by the game
 * rules. The buttons are added to the shop as separate actors, so the page's moveBy translates
 * every button and its sprites itself. Selection runs from a button's touchUp to the page, which
 * highlights it and tells the shop, which deselects the previous button; the button then opens the
 * unlock stage.
 */
package com.evdatia.slice;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CreatureShopPage extends Actor
{
	public static final int CREATURES_PER_PAGE = 12;
	public static final int ROW_COUNT = 4;
	public static final int COLUMN_COUNT = 3;

	public static final Vector2 SHOP_ELEMENTS_SIZE = new Vector2(0.8405f * ISConstants.SCREEN_SIZE.x, 0.77f * ISConstants.SCREEN_SIZE.y);
	public static final Vector2 CREATURE_OFFSET = new Vector2(0.0611f * ISConstants.SCREEN_SIZE.x, 0.0208f * ISConstants.SCREEN_SIZE.y);
	/**
	 * Three columns share the width minus two horizontal gaps; four rows share the height minus
	 * three vertical gaps.
	 */
	public static final Vector2 CREATURE_SIZE = new Vector2((SHOP_ELEMENTS_SIZE.x - 2.0f * CREATURE_OFFSET.x) / COLUMN_COUNT, (SHOP_ELEMENTS_SIZE.y - CREATURE_OFFSET.y * 3) / ROW_COUNT);

	public static final Vector2 ITEM_PIC_SIZE = new Vector2(CREATURE_SIZE.y * 0.7692f, CREATURE_SIZE.y * 0.7692f);
	public static final Vector2 GEM_SIZE = new Vector2(0.231f * CREATURE_SIZE.x, 0.143f * CREATURE_SIZE.y);
	/**
	 * The info strip is half a creature wide and takes the height left below the picture.
	 */
	public static final Vector2 INFO_SIZE = new Vector2(CREATURE_SIZE.x * 0.5f, CREATURE_SIZE.y - ITEM_PIC_SIZE.y);


	public final static float GEM_POS_Y = (ITEM_PIC_SIZE.y + INFO_SIZE.y) * 0.5f;
	public final static float INFO_POS_Y = ITEM_PIC_SIZE.y * 0.4f;


	/**
	 * Set by CreatureShop before any page is constructed; the page constructor and the button
	 * listener both use it.
	 */
	public static CreatureShop s_shop;


	public class CreatureButton extends ButtonImage
	{
		private boolean m_bShowNew;

		private int m_nCreatureIdx;
		private int m_nIdx;
		private Sprite m_creatureSprite;
		private Sprite m_newAvailable;

		private Sprite m_gemImage;
		private TextBox m_priceTextBox;
		private TextBox m_games;


		public CreatureButton(CreatureProperties properties, Vector2 pos, int idx)
		{
			super(Assets.s_itemBox, pos, CREATURE_SIZE);
			m_sprite.setOrigin(CREATURE_SIZE.x * 0.5f, CREATURE_SIZE.y * 0.5f);

			m_nCreatureIdx = properties.m_nIdx;
			m_nIdx = idx;

			m_creatureSprite = new Sprite(properties.m_creatureTexture);
			// The picture is centred on pos.x, and its top sits half a creature height above
			// pos.y.
			m_creatureSprite.setBounds(pos.x - ITEM_PIC_SIZE.x * 0.5f, pos.y + CREATURE_SIZE.y * 0.5f - ITEM_PIC_SIZE.y, ITEM_PIC_SIZE.x, ITEM_PIC_SIZE.y);
			m_creatureSprite.setOrigin(ITEM_PIC_SIZE.x * 0.5f, ITEM_PIC_SIZE.y * 0.5f);
			m_creatureSprite.setScale(0.9f, 0.9f);

			m_newAvailable = new Sprite(Assets.s_newTexture);
			m_newAvailable.setBounds(m_creatureSprite.getX(), m_creatureSprite.getY() + CREATURE_SIZE.y * 0.6f, ISConstants.NEW_ICON_SIZE.x, ISConstants.NEW_ICON_SIZE.y);

			if(InfinitySlice.s_gameRules.isCreatureUnlocked(m_nCreatureIdx) == false)
			{
				m_creatureSprite.setColor(ISConstants.CREATURE_LOCKED_COLOR);
			}

			// Exactly one of m_gemImage and m_games is created; translate and draw test m_gemImage
			// for null to pick between them. A non-positive price shows its absolute value under a
			// games label.
			if(properties.m_nPrice > 0)
			{
				m_gemImage = new Sprite(Assets.s_gemTexture);
				m_gemImage.setBounds(pos.x - GEM_SIZE.x * 1.4f,  pos.y - GEM_POS_Y + GEM_SIZE.y * 0.35f, GEM_SIZE.x, GEM_SIZE.y);
				m_priceTextBox = new TextBox(pos.x - GEM_SIZE.x * 0.2f, pos.y - INFO_POS_Y - GEM_SIZE.y * 0.2f, CREATURE_SIZE.x * 0.5f + GEM_SIZE.x * 0.2f, INFO_SIZE.y, "" + properties.m_nPrice, 8, 30, true);

			}
			else
			{
				m_games = new TextBox(pos.x - INFO_SIZE.x * 0.8f, pos.y - GEM_POS_Y + GEM_SIZE.y, INFO_SIZE.x * 1.9f, GEM_SIZE.y, "games", 8, 22, true);
				m_priceTextBox = new TextBox(pos.x, pos.y - INFO_POS_Y - GEM_SIZE.y * 0.2f, INFO_SIZE.x * 0.9f, GEM_SIZE.y, "" + Math.abs(properties.m_nPrice), 1, 30, true);

			}

			this.addListener(new ClickListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					// Returning true claims the touch, which scene2d requires for touchUp to reach
					// this listener.
					super.touchDown(event, x, y, pointer, button);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button)
				{
					// Selecting first lets the page highlight this button and the shop clear the
					// old one; the unlock stage is then always opened in non-claim mode.
					CreatureShopPage.this.onSelectItem(m_nIdx);
					s_shop.openCreatureUnlock(m_nCreatureIdx, false);
				}
			});

			onCheckNew();
		}

		public void onCheckNew()
		{
			m_bShowNew = InfinitySlice.s_gameRules.shouldShowNewFor(m_nCreatureIdx);
		}

		public void translate(float fDeltaX)
		{
			// The picture, gem, text boxes and badge hold their own positions, so each is moved
			// along with the button's actor position.
			moveBy(fDeltaX, 0);
			m_creatureSprite.translateX(fDeltaX);
			if(m_gemImage != null)
			{
				m_gemImage.translateX(fDeltaX);
			}
			else
			{
				m_games.moveBy(fDeltaX, 0);
			}
			m_priceTextBox.moveBy(fDeltaX, 0);
			m_newAvailable.translateX(fDeltaX);
		}

		@Override
		public void draw(Batch batch, float parentAlpha)
		{
			super.draw(batch, parentAlpha);

			m_creatureSprite.draw(batch);

			if(m_gemImage != null)
			{
				m_gemImage.draw(batch);
			}
			else
			{
				m_games.draw();
			}
			m_priceTextBox.draw();

			if(m_bShowNew)
			{
				m_newAvailable.draw(batch);
			}
		}

		public void goToSelected(boolean bEnable)
		{
			// The selected look swaps to the selection texture and scales the box by 1.3 about the
			// centre set as origin in the constructor.
			m_sprite.setTexture(bEnable ? Assets.s_sleItemBox : Assets.s_itemBox);
			if(bEnable)
			{
				m_sprite.setScale(1.3f, 1.3f);
			}
			else
			{
				m_sprite.setScale(1.0f, 1.0f);
			}
		}

		public void unlockedCreature()
		{
			// White removes the locked tint, and the new badge is hidden.
			m_creatureSprite.setColor(Color.WHITE);
			m_bShowNew = false;
		}

	}

	private final CreatureButton[] m_creatures;

	public CreatureShopPage(int start, int end, float fX, float fY)
	{
		// Needs s_shop already set; the page is added before its buttons.
		s_shop.addActor(this);
		// Number of slots to fill; the last page passes 36 and 40, giving 4.
		int n = end - start;
		m_creatures = new CreatureButton[n];

		// The page bounds hang down from fY, so its top edge lines up with the first row's
		// reference point.
		setBounds(fX, fY - SHOP_ELEMENTS_SIZE.y, SHOP_ELEMENTS_SIZE.x, SHOP_ELEMENTS_SIZE.y);
		
		
		Vector2 pos = new Vector2(fX, fY);
		int idx = 0;

		for(int i = 0; i < ROW_COUNT; ++i)
		{
			for(int j = 0; j < COLUMN_COUNT; ++j)
			{
				// Filling stops once n buttons exist, so a short page leaves its remaining grid
				// cells empty.
				if(idx >= n)
				{
					return;
				}
				// idx is the slot on this page, while idx + start is the global creature index.
				m_creatures[idx] = new CreatureButton(CreatureProperties.s_allProperties[idx + start], pos, idx);
				s_shop.addActor(m_creatures[idx]);
				pos.x += CREATURE_OFFSET.x + CREATURE_SIZE.x;
				++idx;
			}
			// After each row, x returns to the first column and y drops by one creature height
			// plus one gap.
			pos.x = fX;
			pos.y -= CREATURE_SIZE.y + CREATURE_OFFSET.y;
		}
	}

	public void onCheckNew()
	{
		for(int i = 0; i < m_creatures.length; ++i)
		{
			m_creatures[i].onCheckNew();
		}
	}

	@Override
	public void moveBy(float fDeltaX, float fDeltaY)
	{
		super.moveBy(fDeltaX, fDeltaY);

		for(int i = 0; i < m_creatures.length; ++i)
		{
			m_creatures[i].translate(fDeltaX);
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
	}

	public void onSelectItem(int nIdx)
	{
		// An index of -1 is skipped.
		if(nIdx != -1)
		{
			m_creatures[nIdx].goToSelected(true);
			s_shop.onSelectItem(nIdx, this);
		}
	}

	public void onDeselectItem(int nIdx)
	{
		// Slots outside this page's button count are ignored, which matters on the four-button
		// last page.
		if((m_creatures.length > nIdx) && (nIdx >= 0))
		{
			m_creatures[nIdx].goToSelected(false);
		}
	}

	public void onCreatureUnlocked(int nIdx)
	{
		if((m_creatures.length > nIdx) && (nIdx >= 0))
		{
			m_creatures[nIdx].unlockedCreature();
		}
	}
}
