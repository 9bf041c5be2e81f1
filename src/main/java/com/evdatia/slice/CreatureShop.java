/*
 * Runs a single creature shop window that lays out four pages of creature buttons side by side,
 * one screen width apart, and lets a horizontal fling slide them so a neighbouring page takes the
 * current page's place. A byte state decides whether act and draw go to the shop itself, to a
 * creature unlock stage or to the gems shop, and onExitChildPage moves between these states when a
 * child closes. The shop registers with the game rules, so gem changes and creature purchases
 * refresh the new badges and the locked tint on the pages. The constructor sets the static
 * back-reference on CreatureShopPage before building pages, because pages add themselves and their
 * buttons to the shop through it.
 */
package com.evdatia.slice;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

public class CreatureShop extends ISWindow implements ParentStage, GestureDetector.GestureListener, RulesModifiedListner
{
	/**
	 * Assigned inside the private constructor and cleared by dispose, so getInstance builds a
	 * fresh shop after disposal.
	 */
	private static CreatureShop s_creatureShop;

	/**
	 * Centre of the row of page indicator dots, placed just above the top edge of the shop table.
	 */
	public static final Vector2 SHOP_PAGE_IND_POS = new Vector2(ISConstants.SCREEN_SIZE.x * 0.5f, ISConstants.SHOP_TABLE_POSITION.y + ISConstants.SHOP_TABLE_SIZE.y + 0.0135f * ISConstants.SCREEN_SIZE.y);
	public static final Vector2 SHOP_PAGE_IND_SIZE = new Vector2(0.0515f * ISConstants.SCREEN_SIZE.x, 0.0331042f * ISConstants.SCREEN_SIZE.x);

	/**
	 * Index of the page that sits in view; only setCurrentPage changes it, which keeps the
	 * indicator textures in step.
	 */
	private int m_nCurrentPage;
	/**
	 * Selection as a global creature index, page times CREATURES_PER_PAGE plus slot; starting at 0
	 * means the first button counts as selected before any tap.
	 */
	private int m_nSelectedItem = 0;

	/**
	 * Holds one of the constants below; it picks which stage receives act and draw and how
	 * onExitChildPage reacts.
	 */
	private byte m_nState;

	private final byte IDLE = 0;
	private final byte CREATURE_UNLOCK = IDLE + 1;
	private final byte CREATURE_UNLOCK_CLAIM = CREATURE_UNLOCK + 1;
	private final byte CREATURE_UNLOCK_GEMS = CREATURE_UNLOCK_CLAIM + 1;


	private CreatureUnlockStage m_creatureUnlock;

	private CreatureShopPage[] m_creaturePages;
	private Sprite[] m_pageIndicators;

	private InfinityGestureDetector m_gestureDetector;

	private SlideIntoViewAnim m_slideAnim;


	/***************************************************************************
	 * Moves all pages horizontally so that the target page ends up where the
	 * current page is, over SLIDE_TIME seconds.
	 **************************************************************************/
	public class SlideIntoViewAnim
	{
		private static final float SLIDE_TIME = 0.5f;
		/**
		 * Starting at SLIDE_TIME means no slide runs until slideIntoView resets the timer to zero.
		 */
		private float m_fTimer = SLIDE_TIME;
		private float m_fIncrement;
		private float m_fEndPos;
		private int m_nEndPage;

		public void slideIntoView(int page)
		{
			m_fTimer = 0;
			m_nEndPage = page;
			// The target page must end where the current page is now, so the speed is that gap
			// over the slide time. Example: the next page lies one screen width to the right,
			// giving minus one width over 0.5 s, that is minus two widths per second.
			m_fEndPos = m_creaturePages[m_nCurrentPage].getX(); 
			m_fIncrement = m_fEndPos - m_creaturePages[m_nEndPage].getX();
			m_fIncrement /= SLIDE_TIME;
		}

		public void update(float fDt)
		{
			m_fTimer += fDt;
			float deltaMove;
			if(m_fTimer < SLIDE_TIME)
			{
				deltaMove = m_fIncrement * fDt;
			}
			else
			{
				// On the last frame the timer is clamped so isInAnim turns false. setCurrentPage
				// must run before the remaining step is measured, because that step is taken from
				// the new current page to the stored end position, absorbing any overshoot or
				// shortfall of the per-frame steps.
				m_fTimer = SLIDE_TIME;
				setCurrentPage(m_nEndPage);
				deltaMove =m_fEndPos - m_creaturePages[m_nCurrentPage].getX();  
			}
			if(deltaMove != 0)
			{
				// Every page moves by the same amount, so the one-screen spacing between pages is
				// kept.
				for(int i = 0; i < m_creaturePages.length; ++i)
				{
					m_creaturePages[i].moveBy(deltaMove, 0);
				}
			}
		}

		public boolean isInAnim()
		{
			// Exact float comparison works because update assigns SLIDE_TIME itself when a slide
			// finishes.
			return m_fTimer != SLIDE_TIME;
		}
	}

	@Override
	public void onExitChildPage(Object param)
	{
		// After a claim, the shop closes back to its parent. After the gems shop, the unlock stage
		// is reopened and shown again. Otherwise a non-null param opens the gems shop, and null
		// returns to browsing with the gesture detector taking input again.
		switch(m_nState)
		{
		case CREATURE_UNLOCK_CLAIM:
			m_nState = IDLE;
			m_parent.onExitChildPage(null);
			break;
		case CREATURE_UNLOCK_GEMS:
			m_creatureUnlock.reopen();
			m_creatureUnlock.show(this);			
			m_nState = CREATURE_UNLOCK;
			break;
		default:
			if(param != null)
			{
				m_nState = CREATURE_UNLOCK_GEMS;
				GemsShop.getInstance().show(this);
			}
			else
			{
				m_nState = IDLE;
				Gdx.input.setInputProcessor(m_gestureDetector);
			}
			break;
		}
	}

	@Override
	public void onScoreModified(long score)
	{}

	@Override
	public void onGemsModified(long gems)
	{
		for(int i = 0; i < m_creaturePages.length; ++i)
		{
			m_creaturePages[i].onCheckNew();
		}
	}

	@Override
	public void onNoAdsBought()
	{}

	@Override
	public void onCreatureBought(int creatureIdx)
	{
		// Splits a global creature index into page and slot; example: index 14 with 12 per page
		// gives page 1, slot 2.
		int nPage = creatureIdx / CreatureShopPage.CREATURES_PER_PAGE;
		int idx = creatureIdx % CreatureShopPage.CREATURES_PER_PAGE;

		m_creaturePages[nPage].onCreatureUnlocked(idx);
	}

	@Override
	public void onRewardVideoWatched()
	{
	}

	public static CreatureShop getInstance()
	{
		// The constructor stores itself in s_creatureShop, so the result of the new expression is
		// not needed.
		if(s_creatureShop == null)
		{
			new CreatureShop();
		}
		return s_creatureShop;
	}

	private void setCurrentPage(int nId)
	{
		// The old dot is turned off only when the page changes, but the current dot is always set
		// on, so the constructor's call with 0 lights the first dot.
		if(m_nCurrentPage != nId)
		{
			m_pageIndicators[m_nCurrentPage].setTexture(Assets.s_pageIndOff);
			m_nCurrentPage = nId;
		}
		m_pageIndicators[m_nCurrentPage].setTexture(Assets.s_pageIndOn);
	}

	private CreatureShop()
	{
		super();
		s_creatureShop = this;

		m_creatureUnlock = new CreatureUnlockStage();

		m_creaturePages = new CreatureShopPage[4];
		m_pageIndicators = new Sprite[4];

		Vector2 pageIndPos = new Vector2(SHOP_PAGE_IND_POS);

		// Shifts the start left by half the row width so the four dots are centred on
		// SHOP_PAGE_IND_POS.
		pageIndPos.x -= m_pageIndicators.length * SHOP_PAGE_IND_SIZE.x / 2;
		for(int i = 0; i < m_pageIndicators.length; ++i)
		{
			m_pageIndicators[i] = new Sprite(Assets.s_pageIndOff);
			m_pageIndicators[i].setBounds(pageIndPos.x, pageIndPos.y, SHOP_PAGE_IND_SIZE.x, SHOP_PAGE_IND_SIZE.y);

			pageIndPos.x += SHOP_PAGE_IND_SIZE.x;
		}

		// Centre of the top-left slot: the element block is centred in the shop table, moved in by
		// half a creature size, and lowered by one vertical gap.
		float fX = ISConstants.SHOP_TABLE_POSITION.x + ((ISConstants.SHOP_TABLE_SIZE.x - CreatureShopPage.SHOP_ELEMENTS_SIZE.x) + CreatureShopPage.CREATURE_SIZE.x) * 0.5f;
		float fY = ISConstants.SHOP_TABLE_POSITION.y + (ISConstants.SHOP_TABLE_SIZE.y + CreatureShopPage.SHOP_ELEMENTS_SIZE.y - CreatureShopPage.CREATURE_SIZE.y) * 0.5f - CreatureShopPage.CREATURE_OFFSET.y;

		// Must be set before any page is built, since the CreatureShopPage constructor adds itself
		// and its buttons to the shop through this field.
		CreatureShopPage.s_shop = this;

		// Pages cover creatures 0-11, 12-23, 24-35 and 36-39, each one screen width further right,
		// so only page 0 is on screen at first and the last page fills four slots.
		m_creaturePages[0] = new CreatureShopPage(0, 12, fX, fY);
		fX += ISConstants.SCREEN_SIZE.x;
		m_creaturePages[1] = new CreatureShopPage(12, 24, fX, fY);
		fX += ISConstants.SCREEN_SIZE.x;
		m_creaturePages[2] = new CreatureShopPage(24, 36, fX, fY);
		fX += ISConstants.SCREEN_SIZE.x;
		m_creaturePages[3] = new CreatureShopPage(36, 40, fX, fY);


		m_gestureDetector = new InfinityGestureDetector(this, 20, 0.5f, 2, 0.15f, this);

		setCurrentPage(0);

		m_slideAnim = new SlideIntoViewAnim();

		// Registering routes onGemsModified and onCreatureBought to this shop.
		InfinitySlice.s_gameRules.registerRulesModifier(this);
	}

	@Override
	public void show(ParentStage parent)
	{
		super.show(parent);
		Gdx.input.setInputProcessor(m_gestureDetector);
		// Each show resets to browsing, whatever state the shop was left in.
		m_nState = IDLE;
	}

	@Override
	public void act(float fDelta)
	{
		switch (m_nState)
		{
		case CREATURE_UNLOCK:
		case CREATURE_UNLOCK_CLAIM:
			m_creatureUnlock.act(fDelta);
			break;
		case CREATURE_UNLOCK_GEMS:
			GemsShop.getInstance().act(fDelta);
			break;
		default:
			// Page slides advance only while browsing, so they pause while a child stage is open.
			if(m_slideAnim.isInAnim())
			{
				m_slideAnim.update(fDelta);
			}
			break;
		}
	}

	@Override
	public void draw()
	{
		switch(m_nState)
		{
		case CREATURE_UNLOCK:
		case CREATURE_UNLOCK_CLAIM:
			m_creatureUnlock.draw();
			break;
		case CREATURE_UNLOCK_GEMS:
			GemsShop.getInstance().draw();
			break;
		default:
			// Background and indicator dots share one batch pass, which is ended before super.draw
			// is called.
			InfinitySlice.s_drawSpriteBatch.begin();

			drawBackground();

			for(int i = 0; i < m_pageIndicators.length; ++i)
			{
				m_pageIndicators[i].draw(InfinitySlice.s_drawSpriteBatch);
			}

			InfinitySlice.s_drawSpriteBatch.end();

			super.draw();
			break;
		}
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button)
	{
		return this.touchDown((int)x, (int)y, pointer, button);
	}

	@Override
	public boolean tap(float x, float y, int count, int button)
	{
		return false;
	}

	@Override
	public boolean longPress(float x, float y)
	{
		return true;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button)
	{
		// Flings are ignored while a slide runs. A positive x velocity shows the previous page and
		// a negative one the next; at the first or last page no slide starts and false is
		// returned.
		if(m_slideAnim.isInAnim() == false)
		if(velocityX > 0.0f)
		{
			if(m_nCurrentPage > 0)
			{
				m_slideAnim.slideIntoView(m_nCurrentPage - 1);
				return true;
			}
		}
		else if(velocityX < 0.0f)
		{
			if(m_nCurrentPage < (m_creaturePages.length - 1))
			{
				m_slideAnim.slideIntoView(m_nCurrentPage + 1);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY)
	{
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button)
	{
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance)
	{
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
	{
		return false;
	}

	@Override
	public void pinchStop()
	{}

	@Override
	public boolean keyUp(int keycode)
	{
		return super.keyUp(keycode);
	}

	@Override
	public boolean keyDown(int keyCode)
	{
		return super.keyDown(keyCode);
	}

	public void onSelectItem(int nIdx, CreatureShopPage page)
	{
		for(int i = 0; i < m_creaturePages.length; ++i)
		{
			if(m_creaturePages[i] == page)
			{
				// Turns the old global selection back into page and slot to clear its highlight;
				// example: a previous selection of 26 gives page 2, slot 2. The page has already
				// highlighted the new button before calling here.
				int nCreaturesOnPage = CreatureShopPage.CREATURES_PER_PAGE; 
				int nNewSelected = i * nCreaturesOnPage + nIdx;
				if(m_nSelectedItem != nNewSelected)
				{
					int pgIdx = m_nSelectedItem / nCreaturesOnPage;
					int elIdx = m_nSelectedItem - pgIdx * nCreaturesOnPage;
					m_creaturePages[pgIdx].onDeselectItem(elIdx);
					m_nSelectedItem = nNewSelected;
				}
				break;
			}
		}
	}

	public void openCreatureUnlock(int creatureIdx, boolean bClaim)
	{
		// The state is set before show so act and draw route to the unlock stage; the claim state
		// makes closing that stage also close the shop.
		m_nState = bClaim ? CREATURE_UNLOCK_CLAIM : CREATURE_UNLOCK;
		m_creatureUnlock.open(creatureIdx, bClaim);
		m_creatureUnlock.show(this);
	}

	@Override
	public void dispose()
	{
		s_creatureShop = null;
	}
}
