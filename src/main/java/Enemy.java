/*
 * Runs the hero, its bombs, several enemy behaviours and item boxes as frame-by-frame state
 * machines. Each kind has its own update method that advances frame, moves posX/posY and switches
 * state when an animation ends. All of them meet through GameScreen's static sprites array, with
 * the hero at heroIndex. Enemies test the hero with hitsHero and put it into its hit state with
 * engageHero, while the hero's swings and bombs reach enemies and item boxes through attackAt,
 * isInAttackBox and isOverlapping. Enemies copy their attack flags (attackPhase, switcherAttack,
 * stabbing, staggered, hurling) onto the hero, and updateHero reads them to choose the stamina
 * loss; handleInput sets the hero's state and a starting frame that updateHero's pre-increment
 * turns into the first frame shown.
 */
import javax.microedition.lcdui.Image;

public final class Enemy extends Actor {

	public boolean shielded = false;
	//是否处于护盾状态
	
	int health = 0;
	//血量

	public int damage = 0;
	//基础伤害
	
	int reach = 0;
	//攻击判定的水平延伸

	public int extra = 0;

	/**
	 * Snapshot of the hero's position taken at retarget time; the lancer, artillerist and hatchet
	 * steer toward this saved point rather than the live targetX/targetY, so a moving hero is only
	 * followed after the next snapshot.
	 */
	private int lastTargetX;
	
	private int lastTargetY;
	//目标点信息

	public int ammo = 0;
	//护盾状态下的剩余能量

	private int comboCount = 0;
	//目前为止一次性打出的连击数

	private int comboHits = 0;
	//当前已有连击数

	private boolean combo = false;
	//是否打出了终结技

	private boolean ready = true;
	//是否准备好
	
	private long lastTime = 0L;
	//记录最后一击的时间
	
	private long cooldownMs = 500L;
	//记录两击的间隔时间
	
	private boolean hit = false;
	//是否处于受击状态
	
	int stamina = 160;
	//当前体力

	int restHp = 160;

	/**
	 * The special attack in handleInput needs at least 120 and subtracts 120 without going below
	 * 0, so 220 leaves 100 and a second special is refused; the energy pickup refills it to 220.
	 */
	int energy = 220;
	//当前能量值

	int lowerBound = 240;

	public int maxLevel = 4;

	/**
	 * Capped at 4 by both pickup paths; a thrown bomb uses this count as its index into
	 * GameScreen.bombs.
	 */
	public int bombCount;
	//可用的炸弹数
	
	public byte attackRange = 30;
	
	private int defaultDamage = 5;
	//攻击结束后恢复的默认伤害

	private boolean movingVertically = false;
	//是否在 上下移动
	
	private boolean movingUp = false;
	//是否在 上移
	
	private byte phase = 0;
	
	/**
	 * When true, a landed hit pushes the target 5 pixels in the hero's facing direction; the end
	 * of each swing sets it true again.
	 */
	private boolean canPush = true;
	//可否推动
	
	private boolean savedFacing = false;
	//记录面朝方向
	
	private boolean staggered = false;
	//是否被冲撞命中
	
	boolean finished = false;
	//主角是否已死亡
	
	private int moveCount = 0;
	//移动
	
	private int moveLimit = 0;
	//移动时间
	
	private int rounds = 0;
	//攻击回合
	
	private boolean knockedRight;

	//击退方向
	
	private boolean justSpawned = true;

	//是否刚出现
	
	private byte attackPhase = 0;

	//当前攻击的类型，决定主角受到的伤害
    
    private int moveMode;

	//移动模式

	private int homeY = 5 * GameScreen.cellSize + GameScreen.cellSize / 2;

	//巡逻所在的Y坐标
	
    private int waitTicks = 0;
    //等待累计了多少帧
    
    private int waitLimit = 0;
	//累计到多少帧结束等待  
    
    private byte switcherAttack = 0;
	//当前攻击的类型（影响主角受到的伤害）
    
    private boolean firstStep = true;
	//本次攻击是否还未击退主角
    
    private boolean stabbing = false;
	//是否在刺击
   
    public boolean alerted = false;
	//是否发现了主角
    
    private int repeatCount = 0;
	//重复次数
    
    private int targetX = 0;
    private int targetY = 0;
	//横轴 纵轴上的目标
	
	private int centerX = 168;
	
	/**
	 * The patrol swings between centerX - patrolRange and centerX + patrolRange, which is 118 to
	 * 218 with the initial values.
	 */
	private int patrolRange = 50;
	
	private int idleTicks = 0;
	
	private int patrolCount = 0;
	
	/**
	 * Signed patrol step per frame; it starts at -2 (leftward) and has its sign flipped at each
	 * patrol bound.
	 */
	private int patrolStep = -2;
	
	/**
	 * When set, the hatchet copies the hero's current position into lastTargetX/lastTargetY on its
	 * next chase tick.
	 */
	private boolean needRetarget = true;

	/**
	 * A nonzero value means the hatchet is in its post-attack drift; it counts up to pauseLimit
	 * and then drops back to 0.
	 */
	private int pauseTicks = 0;

	private int pauseLimit = 0;

	private int cycles = 0;
	
	/**
	 * True while the fort cools down after a throw; busyTicks counts that cooldown to 20.
	 */
	private boolean busy = false;
	
	private int busyTicks = 0;

	/**
	 * Set when the fort's throw lands and copied to the hero, where it selects a loss of 10
	 * stamina per damage frame.
	 */
	private boolean hurling = false;

    /***********************************************************/
    /*						得到一个新的Enemy实例				     */
    /***********************************************************/
	
	public Enemy(Image[] images, String name, int x, int y, int kind) {
		// Only Actor's constructor sees the arguments; every field here starts from its declared
		// initial value.
		super(images, name, x, y, kind);
	}
	
	//处理主角按键输入---------------------------------------------------------------------------------
	public final void handleInput() {
		// Input is ignored while an action runs; attacks, bombs, specials and hits clear ready,
		// and the end of their animation or the standing states set it again.
		if (!ready)
			return;
		// Keys are checked in a fixed priority (4, 8, 1, 2, 0x20, 0x10, 0x200, then bomb and
		// special), so only the first held key matters in a frame. Bit 4 makes updateHero decrease
		// posY and bit 8 increase it.
		if ((GameScreen.keysHeld & 4) != 0) {
			if(!shielded){
				// frame becomes -1 so updateHero's pre-increment shows frame 0 first. It resets
				// only when the state or direction changes, so holding the same key keeps the walk
				// cycle running.
				if (state != 1 || (state == 1 && !movingUp)) {
					frame = -1;
					state = 1;
					movingUp = true;
				}
				movingVertically = true;
			}else{
				// Shielded movement uses state 14 and needs ammo; with ammo at 0 the key does
				// nothing and the hero keeps its current state.
				if(ammo > 0){
					if (state != 14 || (state == 14 && !movingUp)) {
						frame = -1;
						state = 14;
						movingUp = true;
					}
					movingVertically = true;
				}
			}
		} else if ((GameScreen.keysHeld & 8) != 0) {
			if(!shielded){
				if (state != 1 || (state == 1 && movingUp)) {
					frame = -1;
					state = 1;
					movingUp = false;
				}
				movingVertically = true;
			}else{
				if(ammo > 0){
					if (state != 14 || (state == 14 && movingUp)) {
						frame = -1;
						state = 14;
						movingUp = false;
					}
					movingVertically = true;
				}
			}
		} else if ((GameScreen.keysHeld & 1) != 0) {
			if(!shielded){
				if (state != 1 || (state == 1 && !facingLeft)) {
					frame = -1;
					facingLeft = true;
					state = 1;
				}
				movingVertically = false;
			}else{
				if(ammo > 0){
					if (state != 14 || (state == 14 && !facingLeft)) {
						frame = -1;
						facingLeft = true;
						state = 14;
					}
					movingVertically = false;
				}
			}
		} else if ((GameScreen.keysHeld & 2) != 0) {
			if(!shielded){
				if (state != 1 || (state == 1 && facingLeft)) {
					frame = -1;
					facingLeft = false;
					state = 1;
				}
				movingVertically = false;
			}else{
				if(ammo > 0){
					if (state != 14 || (state == 14 && facingLeft)) {
						frame = -1;
						facingLeft = false;
						state = 14;
					}
					movingVertically = false;
				}
			}
		} else if ((GameScreen.keysHeld & 0x20) != 0) {
			if(!shielded){
				// comboCount counts swings in the current chain and wraps to 0 on the fourth
				// press; attackAt compares it with comboHits to decide when the finisher fires.
				++comboCount;
				if (comboCount > 3) {
					comboCount = 0;
					comboHits = 0;
				}
				ready = false;
				frame = 0;
				GameScreen.popupOffset = Actor.randomBetween(5, 10);
				if (System.currentTimeMillis() - lastTime < cooldownMs)
					state = 5;
				else
					state = 4;
				if (System.currentTimeMillis() - lastTime < cooldownMs + 5)
					state = 4;
				else
					state = 6;
				ready = false;
				// The press time is recorded here, and every swing state records it again when its
				// animation ends.
				lastTime = System.currentTimeMillis();
			} else if(ammo > 0){
				GameScreen.clearKeys();
                ready = false;
                frame = 0;
				GameScreen.popupOffset = Actor.randomBetween(15, 25);
                // While shielded, each attack goes to state 13 with damage 30 and its reach
                // + 25.
                state = 13;
				damage = 30;
			}else{
				// With the shield up but no ammo, an attack press drops the shield through state
				// 17; ready stays false until state 0 sets it again.
				state = 17;
				GameScreen.shieldOn = false;
				shielded = false;
				ready = false;
			}
		} else if ((GameScreen.keysHeld & 0x10) != 0) {
			if(!shielded){
				if (state != 2 || (state == 2 && !facingLeft)) {
					frame = -1;
					facingLeft = true;
					state = 2;
				}
			}else{
				if(ammo > 0){
					if (state != 15 || (state == 15 && !facingLeft)) {
						frame = -1;
						facingLeft = true;
						state = 15;
					}
				}
			}
		} else if ((GameScreen.keysHeld & 0x200) != 0) {
			if(!shielded){
				if (state != 2 || (state == 2 && facingLeft)) {
					frame = -1;
					facingLeft = false;
					state = 2;
				}
			}else{
				if(ammo > 0){
					if (state != 15 || (state == 15 && facingLeft)) {
						frame = -1;
						facingLeft = false;
						state = 15;
					}
				}
			}
		} else {
			// keysDown is used for the bomb so one throw needs a fresh press, while movement and
			// the other attacks read keysHeld.
			if ((GameScreen.keysDown & 0x40) != 0 && bombCount > 0) {
				GameScreen.clearKeys();
				ready = false;
				// bombCount never goes below zero here; with 1 the result is 0, and the bomb key
				// is ignored at 0 by the guard above.
				bombCount = bombCount - 1 > 0 ? bombCount - 1 : 0;
				frame = 0;
				GameScreen.popupOffset = randomBetween(30, 40);
				state = 10;
				savedFacing = facingLeft;
				return;
			}
			// The special needs a key in the 0x1011 mask and energy of at least 120; it also
			// raises damage to 30, which case 7 of updateHero restores to defaultDamage.
			if ((GameScreen.keysHeld & 0x1011) != 0 && energy >= 120) {
				GameScreen.clearKeys();
				ready = false;
				energy = (energy - 120 > 0) ? (energy - 120) : 0;
				frame = 0;
				state = 7;
				damage = 30;
				return;
			}
			GameScreen.clearKeys();
		}
	}

	
	//更新主角动画与状态
	public final void updateHero() {
		// Called once per frame for the hero. Each case pre-increments frame and, when the
		// animation ends, returns the hero to standing (0) or, while shielded, to shield standing
		// (12).
		switch (state) {
		// 站立
		case 0:
			// Standing re-enables input and clears the hit flag, ending the window in which
			// engageHero ignores further hits.
			if (!ready) ready = true;
			++frame;
			if (hit)
				hit = false;
			frame %= animations[state].length;
			return;

		// 行走
		case 1:
			++frame;
			if (!shielded) {
				// Unshielded walking stops only when a cycle ends with no key held; a held key
				// just restarts the cycle.
				if (frame >= animations[state].length) {
					frame = 0;
					if (GameScreen.keysHeld == 0)
						state = 0;
				}
			} else {
				if(ammo > 0){
					// While shielded, state 1 switches to 12 only when frame equals the length
					// exactly and no key is held; the wrap below otherwise keeps it looping.
					if (frame == animations[state].length && GameScreen.keysHeld == 0) {
						frame = 0;
						state = 12;
					}
				}
			}
			// Movement is 2 pixels a frame vertically and 4 horizontally, and each step is skipped
			// when blockedAt reports an obstacle at that offset.
			if (movingVertically) {

				if (movingUp) {
					if (!blockedAt(0, -2))
						posY -= 2;
				} else {
					if (!blockedAt(0, 2))
						posY += 2;
				}
			} else {
				if (facingLeft) {
					if (!blockedAt(-4, 0))
						posX -= 4;
				} else {
					if (!blockedAt(4, 0))
						posX += 4;
				}
			}
			if (frame >= animations[state].length)
				frame = 0;
			return;

		case 2:
			++frame;
			if (frame >= animations[state].length) {
				frame = 0;
				if (GameScreen.keysHeld == 0)
					state = 0;
			}
			// The fast move shifts 5 pixels per frame whenever blockedAt finds nothing 2 pixels
			// ahead.
			if (facingLeft) {
				if (!blockedAt(-2, 0))
					posX -= 5;
			} else {
				if (!blockedAt(2, 0))
					posX += 5;
			}
			if (frame >= animations[state].length)
				frame = 0;
			return;

		// ArrayAttackOne
		case 4:
			// reach is the horizontal length of the hit box; attackAt applies damage to every enemy
			// in range, and the hit flag on each enemy stops repeats within one swing.
			if (facingLeft) {
				attackAt(-reach, 0);
			} else {
				attackAt(reach, 0);
			}
			++frame;
			if (frame == animations[state].length) {
				// At the end of a swing the press time is stamped again, input comes back, and hit
				// and canPush are reset for the next action.
				lastTime = System.currentTimeMillis();
				ready = true;
				frame = 0;
				state = 0;
				hit = false;
				canPush = true;
			}
			frame %= animations[state].length;
			return;

		// ArrayAttackTwo
		case 5:
			++frame;
			if (facingLeft) {
				attackAt(-reach, 0);
			} else {
				attackAt(reach, 0);
			}
			if (frame == animations[state].length) {
				lastTime = System.currentTimeMillis();
				ready = true;
				frame = 0;
				state = 0;
				hit = false;
				canPush = true;
			}
			frame %= animations[state].length;
			return;

		// ArrayAttackThree
		case 6:
			++frame;
			if (facingLeft) {
				// The third swing tests two boxes per frame. In isInAttackBox the box top moves
				// with dy while the bottom stays at posY, so dy -20 gives a taller box and dy 10 a
				// shorter one.
				attackAt(-10, 10);
				attackAt(-10, -20);
			} else {
				attackAt(10, 10);
				attackAt(10, -20);
			}
			if (frame == animations[state].length) {
				lastTime = System.currentTimeMillis();
				ready = true;
				frame = 0;
				state = 0;
				hit = false;
				canPush = true;
			}
			frame %= animations[state].length;
			return;

		// ArrayAttackFour
		case 7:
			++frame;
			// From frame 17 on, the special also lunges 3 pixels per frame in the facing
			// direction, unless blocked.
			if (frame > 16) {
				if (facingLeft) {
					if (!blockedAt(-2, 0))
						posX -= 3;
				} else {
					if (!blockedAt(2, 0))
						posX += 3;
				}
			}
			if (facingLeft) {
				attackAt(-20, 5);
				attackAt(-20, -20);
			} else {
				attackAt(20, 5);
				attackAt(20, -20);
			}
			if (frame == animations[state].length) {
				lastTime = System.currentTimeMillis();
				ready = true;
				frame = 0;
				// Shielded heroes return to shield standing so the shield's own move and attack
				// states stay in use.
				if(!shielded)
					state = 0;
				else
					state = 12;
				// damage goes back to defaultDamage (5) after the special attack, which set it
				// to 30.
				damage = defaultDamage;
				hit = false;
				canPush = true;
			}
			frame %= animations[state].length;
			return;

		case 8:
			++frame;
			frame %= animations[state].length;
			return;

		// ArrayBePunched
		case 9:
			++frame;
			// Damage is taken on frames 1 and 2 only. Entered at frame 0, a hit therefore costs
			// twice the listed amount: a lancer thrust (attackPhase 2) takes 40 stamina and a
			// plain hit 6. engageHero starts some attackers at frame 1, and then only one loss
			// lands.
			if (frame == 1 || frame == 2) {
				// Only the first matching flag counts: lancer phase first, then row switcher
				// attack, stabber stab, rush wave stagger and fort hurl, else 3 per frame.
				if(attackPhase == 2)
					stamina -= 20;
			else if(attackPhase == 1)
					stamina -= 10;
			else if(switcherAttack == 2)
					stamina -= 5;
            else if(switcherAttack == 1)
            		stamina -= 5;
            else if(stabbing)
                	stamina -= 5;
            else if(staggered) {
	                // staggered is cleared at frame 2, so one rush wave costs at most 40 and later
	                // hits use the other flags.
	                stamina -= 20;
	                if(frame >= 2)
	                	staggered = false;
	            }
            else if(hurling) {
	                stamina -= 10;
	                if(frame >= 2)
	                	hurling = false;
	            }
				else
					stamina -= 3;
			}
			if (frame == animations[state].length) {
				ready = true;
				hit = false;
				// At 0 stamina or below the hero goes to the dying state with hit kept true and
				// ready false, so engageHero and handleInput both leave it alone.
				if (stamina <= 0) {
					frame = 0;
					state = 11;
					hit = true;
					ready = false;
				} else {
					frame = 0;
					state = 0;
				}
			}
			frame %= animations[state].length;
			return;

		// ArrayBMBTK
		case 10:
			++frame;
			if (frame == 3) {
				// The bomb slot is picked by the hero's current bombCount, which the bomb key
				// has already decremented, so bombCount N before the throw uses bombs[N-1];
				// the bombs array must hold at least as many entries as the bomb cap of 4.
				GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].active = true;
				GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].frame = 0;
				GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].state = 0;
				GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].savedFacing = this.facingLeft;
				if (!facingLeft)
					GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].spawnAt(posX + 10, posY - 16);
				else
					GameScreen.bombs[GameScreen.sprites[GameScreen.heroIndex].bombCount].spawnAt(posX - 10, posY - 16);
			}
			if (frame == animations[state].length) {
				ready = true;
				frame = 0;
				if(!shielded)
					state = 0;
				else
					state = 12;
				hit = false;
			}
			frame %= animations[state].length;
			return;

		// Die
		case 11:
			++frame;
			if (frame == animations[state].length) {
				frame = 0;
				active = false;
				// When the death animation ends the hero is deactivated, finished is set and
				// GameScreen.stageCounter goes back to 0.
				GameScreen.stageCounter = 0;
				finished = true;
				//死完了
				hit = false;
				ready = true;
			}
			frame %= animations[state].length;
			break;
			
		case 12:
			if (!ready)
				ready = true;
			++frame;
			if (hit)
				hit = false;
			frame %= animations[state].length;
			return;
			
		// ArrayAttackCharge  蓄力劲锋
		case 13:
			++frame;
			if (facingLeft) {
				attackAt(-(reach + 25), 0);
			} else {
				attackAt(reach + 25, 0);
			}
			if (frame >= animations[state].length) {
				lastTime = System.currentTimeMillis();
				ready = true;
				frame = 0;
				// When a shielded strike ends with no ammo left, the shield ends here: shieldOn is
				// cleared, the hero stands, and popup type 6 is shown with timer -50.
				if(ammo > 0){
					frame = 0;
					state = 12;
				}else{
					shielded = false;
					GameScreen.shieldOn = false;
					state = 0;
					GameScreen.popupType = 6;
					GameScreen.popupTimer = -50;
					GameScreen.showPopup = true;
				}
				damage = defaultDamage;
				hit = false;
				canPush = true;
			}
			frame %= animations[state].length;
			return;

		// Shielded walk: like state 1 it moves 2 or 4 pixels per frame, but it returns to shield
		// standing (12) when a cycle ends with no key held and ammo remaining.
		case 14:
			++frame;
			if(ammo > 0){
				if (frame >= animations[state].length && GameScreen.keysHeld == 0) {
					frame = 0;
					state = 12;
				}
			}
			if (movingVertically) {

				if (movingUp) {
					if (!blockedAt(0, -2))
						posY -= 2;
				} else {
					if (!blockedAt(0, 2))
						posY += 2;
				}
			} else {
				if (facingLeft) {
					if (!blockedAt(-4, 0))
						posX -= 4;
				} else {
					if (!blockedAt(4, 0))
						posX += 4;
				}
			}
			if (frame >= animations[state].length)
				frame = 0;
			return;
			
		case 15:
			++frame;
			if(ammo > 0){
				if (frame >= animations[state].length && GameScreen.keysHeld == 0) {
					frame = 0;
					state = 12;
				}
			}
			if (facingLeft) {
				if (!blockedAt(-2, 0))
					posX -= 5;
			} else {
				if (!blockedAt(2, 0))
					posX += 5;
			}
			if (frame >= animations[state].length)
				frame = 0;
			return;

		case 16:
			++frame;
			// Shielded version of the hit reaction: the same flag order and amounts, except that
			// the default loss is 2 per frame, and a survivor returns to state 12.
			if (frame == 1 || frame == 2) {
				if(attackPhase == 2)
					stamina -= 20;
			else if(attackPhase == 1)
					stamina -= 10;
			else if(switcherAttack == 2)
					stamina -= 5;
            else if(switcherAttack == 1)
            		stamina -= 5;
            else if(stabbing)
                	stamina -= 5;
            else if(staggered) {
	                stamina -= 20;
	                if(frame >= 2)
	                	staggered = false;
	            }
            else if(hurling) {
	                stamina -= 10;
	                if(frame >= 2)
	                	hurling = false;
	            }
				else
					stamina -= 2;
			}
			if (frame >= animations[state].length) {
				ready = true;
				hit = false;
				if (stamina <= 0) {
					frame = 0;
					state = 11;
					hit = true;
					ready = false;
				} else {
					frame = 0;
					state = 12;
				}
			}
			frame %= animations[state].length;
			return;
		
		case 17:
			++frame;
			// Input waits for the drop animation; at its end the hero goes back to standing, where
			// ready is set again.
			if(frame == animations[state].length){
				shielded = false;
				state = 0;
				GameScreen.shieldOn = false;
			}
			frame %= animations[state].length;
			return;

		}
		
	}

	//更新炸弹的飞行与命中---------------------------------------------------------------------------------
	public final void updateBomb(){
		// Only active bombs update; the only state, 0, is the throw arc followed by the damage
		// phase.
		if (!active)
			return;
		switch (state) {
		
		case 0:
			
			// The arc runs for 12 frames: 5 pixels forward per frame (60 in all), 5 up on frames 1
			// to 5 and 5 down on frames 6 to 12. The net drop is 10 pixels, so a bomb spawned at
			// hero posY - 16 ends 6 pixels above the hero's feet.
			++frame;
			if (!savedFacing) {
				if (frame < 13) {
					posX += 5;
				}
				if (frame >= 6 && frame < 13)
					posY += 5;
				else if (frame >= 0 && frame < 6)
					posY -= 5;
			} else {
				if (frame < 13) {
					posX -= 5;
				}
				if (frame >= 6 && frame < 13)
					posY += 5;
				else if (frame >= 0 && frame < 6)
					posY -= 5;
			}
			// From frame 13 on, the bomb hits every overlapping actor by type: types 2 to 6 and 9
			// take 50 and switch to their hit state (once, because of their hit flag), type 12 is
			// set to state 6, and type 13 item boxes are opened or collected.
			if (frame >= 13) {
				for (int i = 0; i < GameScreen.sprites.length; ++i) {
					if (!equals(GameScreen.sprites[i])) {
						switch (GameScreen.sprites[i].type) {
						case 2:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									// Only type 2 is clamped to the scroll bounds when pushed; the
									// other types may be pushed past them.
									if ((GameScreen.sprites[i].posX += 5) >= GameScreen.scrollEnd) {
										GameScreen.sprites[i].posX = GameScreen.scrollEnd;
									}
								} else if (facingLeft && canPush) {
									if ((GameScreen.sprites[i].posX -= 5) <= GameScreen.scrollStart) {
										GameScreen.sprites[i].posX = GameScreen.scrollStart;
									}
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 7;
								// Bombs do a fixed 50 to every enemy type.
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 3:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									GameScreen.sprites[i].posX += 5;
								} else if (facingLeft && canPush) {
									GameScreen.sprites[i].posX -= 5;
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 4;
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 4:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									GameScreen.sprites[i].posX += 5;
								} else if (facingLeft && canPush) {
									GameScreen.sprites[i].posX -= 5;
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 3;
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 5:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									GameScreen.sprites[i].posX += 5;
								} else if (facingLeft && canPush) {
									GameScreen.sprites[i].posX -= 5;
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 3;
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 6:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									GameScreen.sprites[i].posX += 5;
								} else if (facingLeft && canPush) {
									GameScreen.sprites[i].posX -= 5;
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 2;
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 9:
							if (isOverlapping(GameScreen.sprites[i])
									&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
								GameScreen.sprites[i].hit = true;
								if (!facingLeft && canPush) {
									GameScreen.sprites[i].posX += 5;
								} else if (facingLeft && canPush) {
									GameScreen.sprites[i].posX -= 5;
								}
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 3;
								GameScreen.sprites[i].health -= 50;
							}
							break;
						case 12:
							if (isOverlapping(GameScreen.sprites[i])) {
								GameScreen.sprites[i].hit = true;
								GameScreen.sprites[i].frame = 0;
								GameScreen.sprites[i].state = 6;
							}
							break;
						case 13:
							if (isOverlapping(GameScreen.sprites[i])) {
								// Item box handling: a closed box (state 0) starts its opening
								// animation, and an opened box applies its reward to the hero and
								// deactivates. Rewards: 2 gives stamina +10, 3 full stamina, 4 one
								// bomb, 5 full energy, 6 the shield with at least 50 ammo.
								if(GameScreen.sprites[i].state == 0){
									GameScreen.sprites[i].frame = 0;
									ammo -= 2;
									GameScreen.sprites[i].state  = 1;
								} else if(GameScreen.sprites[i].state == 2){
									GameScreen.showPopup = true;
									GameScreen.popupType = 0;
									// Stamina is raised first and capped afterwards, so 215
									// becomes 220 rather than 225.
									GameScreen.sprites[GameScreen.heroIndex].stamina = (GameScreen.sprites[GameScreen.heroIndex].stamina += 10) > 220 ? 220 : GameScreen.sprites[GameScreen.heroIndex].stamina;
									GameScreen.sprites[i].active = false;
								} else if(GameScreen.sprites[i].state == 3){
									GameScreen.showPopup = true;
									GameScreen.popupType = 1;
									GameScreen.sprites[GameScreen.heroIndex].stamina = 220;
									GameScreen.sprites[i].active = false;
								} else if(GameScreen.sprites[i].state == 4){
									GameScreen.showPopup = true;
									GameScreen.popupType = 2;
									// Bombs are capped at 4, matching the bombs slot range used
									// when throwing.
									GameScreen.sprites[GameScreen.heroIndex].bombCount = (++GameScreen.sprites[GameScreen.heroIndex].bombCount) > 4 ? 4 : GameScreen.sprites[GameScreen.heroIndex].bombCount;
									GameScreen.sprites[i].active = false;
								} else if(GameScreen.sprites[i].state == 5){
									GameScreen.showPopup = true;
									GameScreen.popupType = 3;
									GameScreen.sprites[GameScreen.heroIndex].energy = 220;
									GameScreen.sprites[i].active = false;
								} else if(GameScreen.sprites[i].state == 6){
									GameScreen.showPopup = true;
									GameScreen.popupType = 4;
									GameScreen.sprites[GameScreen.heroIndex].shielded = true;
									GameScreen.shieldOn = true;
									if(GameScreen.sprites[GameScreen.heroIndex].ammo < 50)
										GameScreen.sprites[GameScreen.heroIndex].ammo = 50;
									GameScreen.sprites[GameScreen.heroIndex].state = 12;
									GameScreen.sprites[i].active = false;
								}
							}
							break;
						}
					}
				}
			}
			// The bomb disappears when its animation ends, so an animation shorter than 13 frames
			// would end it before the damage phase.
			if (frame == animations[state].length) {
				frame = 0;
				state = 0;
				active = false;
			}
			frame %= animations[state].length;
		}
	}

	//靠近主角并发射子弹---------------------------------------------------------------------------------
	public final void updateArtillerist() {
		// The hero's position is read every tick, before the active check, so the states below
		// always compare against the current position.
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		try {
			if (!active)
				return;
			switch (state) {

			// 站立
			case 0:
				++frame;
				// Here facingLeft is false when the hero is at or left of this enemy and true when
				// it is to the right; the bullet offset in state 3 uses the same convention.
				if (posX >= targetX) {
					facingLeft = false;
				} else {
					facingLeft = true;
				}
				if (alerted) {
					// A nonzero waitTicks is a pause after an action. When it reaches waitLimit
					// the horizontal distance decides: over 100 drops the alert, 41 to 100
					// realigns vertically (state 1), and 40 or less waits another 5 ticks. For
					// example, 60 pixels away leads to state 1.
					if (waitTicks != 0) {
						waitTicks++;
						if (waitTicks == waitLimit) {
							waitTicks = 0;
							lastTargetX = targetX;
							lastTargetY = targetY;
							if (Math.abs(posX - lastTargetX) > 100) {

								frame = 0;
								state = 0;
								alerted = false;

							} else if (Math.abs(posX - lastTargetX) > 40) {

								frame = 0;
								state = 1;

							} else if (Math.abs(posX - lastTargetX) >= 0) {

								frame = 0;
								state = 0;
								// waitTicks is 0 after the reset above, so incrementing it to 1
								// starts a fresh 5-tick wait.
								waitTicks++;
								waitLimit = 5;
							}
						}
					}
				} else {
					// An unalerted enemy starts pursuit when the hero is within 80 pixels
					// horizontally, remembering only the hero's Y.
					if (Math.abs(posX - targetX) <= 80) {
						alerted = true;
						lastTargetY = targetY;
						frame = 0;
						state = 1;
					}
				}
				frame %= animations[state].length;
				return;

			case 1:
				//纵向追踪到位
				++frame;
				if (posX >= targetX) {
					facingLeft = false;
				} else {
					facingLeft = true;
				}
				// Moves 2 pixels a frame toward the remembered Y and fires once within 3 pixels;
				// the remembered Y is not refreshed during the move.
				if (Math.abs(posY - lastTargetY) > 3) {
					if (posY > lastTargetY)
						posY -= 2;
					else
						posY += 2;
				} else {
					frame = 0;
					state = 3;
				}
				frame %= animations[state].length;
				return;

			case 2:
				//受击结束
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					state = 0;
					waitTicks++;
					waitLimit = 5;
					hit = false;
					// A hit reaction ending with health at 0 or below goes to the death state
					// instead of waiting.
					if (health <= 0) {
						state = 4;
					}
				}
				frame %= animations[state].length;
				return;

			case 3:
				//追踪到位后发射子弹
				++frame;
				randomBetween(1, 3);
				if (frame == 2) {
					// Bullets come from a fixed pool: the first inactive one is used, and if all
					// are active no shot is fired.
					for (int i = 0; i < GameScreen.enemyBullets.length; ++i) {
						if (!GameScreen.enemyBullets[i].active) {
							GameScreen.enemyBullets[i].active = true;
							// The bullet's direction follows the hero's side at the moment of
							// firing, while the spawn offset of 35 pixels follows this enemy's
							// facing.
							if (GameScreen.sprites[GameScreen.heroIndex].posX > posX) {
								GameScreen.enemyBullets[i].facingLeft = false;
							} else {
								GameScreen.enemyBullets[i].facingLeft = true;
							}
							if (facingLeft) {
								GameScreen.enemyBullets[i].spawnAt(posX + 35, posY - 28);
							} else {
								GameScreen.enemyBullets[i].spawnAt(posX - 35, posY - 28);
							}
							break;
						}
					}
				}
				if (frame == animations[state].length) {
					frame = 0;
					state = 0;
					waitTicks++;
					waitLimit = 5;
				}
				frame %= animations[state].length;
				return;

			case 4:
				++frame;
				if (frame == animations[state].length) {
					active = false;
				}
				frame %= animations[state].length;
				break;
			}
			// Any exception in this update is printed and the rest of the frame is skipped for
			// this enemy.
			return;
		} catch (Exception ex) {
			System.out.println(" UpdataEnemy_Artillerist err e=" + ex);
		}
	}

	//直线冲撞，命中主角或离开屏幕后消失---------------------------------------------------------------------------------
	public final void updateRushWave() {
		if(!active) return;
		switch(state) {
			case 0:
			//奔袭
				
				++frame;
				frame %= animations[state].length;
				
				// A rush wave travels 10 pixels per frame in a straight line and never changes
				// direction.
				if(facingLeft) {
					posX -= 10;
				} else {
					posX += 10;
				}
				
				
				//攻击
				Actor actor = GameScreen.sprites[GameScreen.heroIndex];
				boolean isHit = false;
				// The hero's box runs from posY - height to posY - height/3, and the wave's box
				// from posY - height/2 to posY. For a 60-pixel hero that is posY - 60 to posY -
				// 20, so only the upper two thirds of the hero can be struck.
				int pleft = actor.posX - (actor.width >> 1), ptop = actor.posY
						- actor.height, pright = pleft + actor.width, pbottom = ptop
						+ ((actor.height << 1) / 3);
				int eleft = posX - (width >> 1),
					etop = posY - (height >> 1), eright = eleft + width,
					ebottom = etop + (height >> 1);
				if (eleft < pright && etop < pbottom && eright > pleft && ebottom > ptop
						&& active && actor.active) {
					isHit = true;
				}
				// Registers only when the hero is not already hit. The flag copied onto the hero
				// makes its hit reaction take 20 per damage frame, and the wave then plays state 1
				// and vanishes.
				if (isHit && !GameScreen.sprites[GameScreen.heroIndex].hit) {// 命中
					GameScreen.sprites[GameScreen.heroIndex].hit = true;
					GameScreen.sprites[GameScreen.heroIndex].frame = 0;
					// The choice between hero states 16 and 9 reads this wave's own shielded
					// field.
					if(shielded){
						GameScreen.sprites[GameScreen.heroIndex].state = 16;
					} else {
						GameScreen.sprites[GameScreen.heroIndex].state = 9;
					}
					staggered = true;
					GameScreen.sprites[GameScreen.heroIndex].staggered = staggered; 
					state = 1;
				}
				// Leaving the camera window from cameraX to cameraX + screenWidth also removes the
				// wave.
				if(posX > GameScreen.cameraX + GameScreen.screenWidth || posX < GameScreen.cameraX)
					active = false;
			break;
			case 1:
				++frame;
				if(frame == animations[state].length) {
					state = 0;
					active = false;
				}
				frame %= animations[state].length;
				break;
		}
	}

	//纵向对齐后冲刺攻击---------------------------------------------------------------------------------
	public final void updateLancer() {
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		try {
			if (active) {
				
				switch (state) {

				// 站立
				case 0:
					++frame;
					frame %= animations[state].length;
					// Until alerted, the standing state only animates.
					if (!alerted) {
						break;
					}
					// moveCount 0 means approach. A nonzero value means a timed retreat in mode 2
					// or 3, counted up to moveLimit.
					if (moveCount == 0) {
						if (moveMode == 0) {
							// 纵轴追踪到位后攻击
							if (posY - lastTargetY >= 2) {
								posY--;
							} else if (posY - lastTargetY <= -2) {
								posY++;
							} else {
								frame = 0;
								state = 2;
								attackPhase = 2;
							}
						} else if (moveMode == 1) {
							// 横轴追踪到位后攻击
							if (posX - targetX > 0 && Math.abs(posX - targetX) > 10) {
								if (!blockedAt(-4, 0)) {
									posX -= 3;
								}
							} else if (posX - targetX < 0 && Math.abs(posX - targetX) > 10) {
								if (!blockedAt(4, 0)) {
									posX += 3;
								}
							}
							if (posY - targetY > 0) {
								posY--;
							} else if (posY - targetY < 0) {
								posY++;
							}
							if (Math.abs(posX - targetX) <= 10) {
								frame = 0;
								state = 3;
							}
						}
						break;
					}
					moveCount++;
					if (moveMode == 2) {
						// 攻击后后撤
						if (!facingLeft) {
							if (!blockedAt(-4, 0)) {
								posX -= 3;
							}
						} else {
							if (!blockedAt(4, 0)) {
								posX += 3;
							}
						}
						// The retreat ends when the scroll bounds clamp it or when moveCount
						// passes moveLimit (50 after the sweep, 33 after a finisher); retarget
						// then chooses the next move.
						if (posX >= GameScreen.scrollEnd || posX <= GameScreen.scrollStart) {
							if (posX >= GameScreen.scrollEnd) {
								posX = GameScreen.scrollEnd;
							} else if (posX <= GameScreen.scrollStart) {
								posX = GameScreen.scrollStart;
							}
							moveCount = 0;
							moveLimit = 0;
							retarget();
						}
						if (moveCount > moveLimit) {
							moveCount = 0;
							moveLimit = 0;
							retarget();
						}
						break;
					}
					if (moveMode == 3) {
						// 受击后远离主角
						if (posX > targetX) {
							if (!blockedAt(4, 0)) {
								facingLeft = true;
								posX += 3;
							}
						} else if (posX < targetX) {
							if (!blockedAt(-4, 0)) {
								facingLeft = false;
								posX -= 3;
							}
						}
						if (posX >= GameScreen.scrollEnd || posX <= GameScreen.scrollStart) {
							if (posX >= GameScreen.scrollEnd) {
								posX = GameScreen.scrollEnd;
							} else if (posX <= GameScreen.scrollStart) {
								posX = GameScreen.scrollStart;
							}
							moveCount = 0;
							moveLimit = 0;
							retarget();
						}
						if (moveCount > moveLimit) {
							moveCount = 0;
							moveLimit = 0;
							retarget();
						}
						break;
					}
					break;

				// LookForHero 徘徊
				case 1:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						lastTargetX = targetX;
						lastTargetY = targetY;
						frame = 0;
						state = 0;
						moveMode = 0;
						break;
					}
					// Both branches alert within 100 pixels, and the first detection also clears
					// justSpawned. The alert takes effect next tick, when the hero is snapshotted
					// and approach mode 0 begins.
					if (justSpawned) {
						if (Math.abs(posX - targetX) < 100) {
							alerted = true;
							justSpawned = false;
						}
						break;
					}
					if (Math.abs(posX - targetX) < 100) {
						alerted = true;
					}
					break;

				// Array Attack One
				case 2:
					// The thrust can connect only on frame 1 and only when the hero is within 2
					// pixels vertically. attackPhase 2 is copied to the hero so the hit costs 20
					// per damage frame.
					if (frame == 1 && Math.abs(GameScreen.sprites[GameScreen.heroIndex].posY - posY) < 3) {
						attackPhase = 2;
						GameScreen.sprites[GameScreen.heroIndex].attackPhase = attackPhase;
						if (posX >= targetX) {
							engageHero(false);
						} else if (posX < targetX) {
							engageHero(true);
						}
					}
					// On the second-to-last frame the phase is cleared on both actors and retarget
					// chooses the next move, which also replaces this state.
					if (frame == animations[state].length - 1) {
						attackPhase = 0;
						GameScreen.sprites[GameScreen.heroIndex].attackPhase = attackPhase;
						retarget();
					}
					++frame;
					frame %= animations[state].length;
					break;

				// Array Attack Two
				case 3:
					// attackPhase 1 is pushed to the hero every frame of the sweep, selecting a
					// loss of 10 per damage frame.
					attackPhase = 1;
					GameScreen.sprites[GameScreen.heroIndex].attackPhase = attackPhase;
					// Contact is tested on frames 0 and 1 only, because frame is incremented after
					// the checks in this state.
					if (frame == 0 || frame == 1) {
						if (!facingLeft) {
							if (hitsHero(-reach, 0)) {
								engageHero(false);

							}
						} else {
							if (hitsHero(reach, 0)) {
								engageHero(true);
							}
						}
					}
					if (frame == animations[state].length - 1) {
						frame = 0;
						state = 0;
						// Afterwards the lancer retreats in mode 2 for 50 ticks; incrementing
						// moveCount makes it nonzero so state 0 runs the retreat branch.
						moveMode = 2;
						attackPhase = 0;
						GameScreen.sprites[GameScreen.heroIndex].attackPhase = attackPhase;
						moveCount++;
						moveLimit = 50;
					}
					++frame;
					frame %= animations[state].length;
					break;
				case 4:
					++frame;
					frame %= animations[state].length;
					// knockedRight is set by the hero's finisher: true pushes the lancer 10 pixels
					// per frame to the right, false to the left.
					if (knockedRight) {
						posX += 10;
					} else {
						posX -= 10;
					}
					// After the knockback the lancer recovers in state 5, or dies in state 6 when
					// health is gone.
					if (frame == animations[state].length - 1) {
						frame = 0;
						state = 5;
						if (health <= 0) {
							state = 6;
						}
					}
					break;

				case 5:
					++frame;
					frame %= animations[state].length;
					if (frame == animations[state].length - 1) {
						hit = false;
						combo = false;
						frame = 0;
						state = 0;
						moveMode = 3;
						moveCount++;
						moveLimit = 33;
					}
					break;

				case 6:
					++frame;
					if (frame == animations[state].length) {
						active = false;
						justSpawned = true;
					}
					frame %= animations[state].length;
					break;

				case 7:
					++frame;
					frame %= animations[state].length;
					// Ordinary hit reaction. retarget runs first and sets a new state, and the
					// health check after it overrides that state with death.
					if (frame == animations[state].length - 1) {
						retarget();
						rounds++;
						hit = false;
						if (health <= 0) {
							state = 6;
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//计算并重新追踪
	private final void retarget() {
		// Snapshots the hero, then chooses by horizontal distance: over 100 drops the alert and
		// wanders (state 1), 41 to 100 approaches in mode 0 (vertical alignment, then thrust), and
		// 0 to 40 uses mode 1 (close in, then sweep). For example, 60 pixels gives mode 0.
		lastTargetX = targetX;
		lastTargetY = targetY;
		if (Math.abs(posX - lastTargetX) > 100) {
			frame = 0;
			state = 1;
			if (posX > targetX) {
				facingLeft = false;
			} else if (posX < targetX) {
				facingLeft = true;
			}
			alerted = false;
		} else if (Math.abs(posX - lastTargetX) > 40) {
			frame = 0;
			state = 0;
			moveMode = 0;
			if (posX > targetX) {
				facingLeft = false;
			} else if (posX < targetX) {
				facingLeft = true;

			}
		} else if (Math.abs(posX - lastTargetX) >= 0) {
			frame = 0;
			moveCount = 0;
			state = 0;
			moveMode = 1;
			if (posX > targetX) {
				facingLeft = false;
			} else if (posX < targetX) {
				facingLeft = true;

			}
		}
	}

	//在两行之间往返，发现主角后追踪并攻击---------------------------------------------------------------------------------
	public final void updateRowSwitcher() {
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		try {
			if (active) {
				switch (state) {

				case 0:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						// Within 20 pixels horizontally and 5 vertically it attacks: a roll of 0
						// from randomBetween(0, 3) chooses the lunge (state 3), any other roll the
						// sweep (state 2).
						if (Math.abs(posX - targetX) <= 20 && Math.abs(posY - targetY) <= 5) {
							int chosenState = Actor.randomBetween(0, 3);
							if (chosenState == 0) {
								frame = 0;
								state = 3;
							} else {
								frame = 0;
								state = 2;
							}
						} else {
							// The chase moves 3 pixels a frame horizontally and 1 vertically, each
							// step only when blockedAt allows it.
							if (posX > targetX) {
								// facingLeft changes and the 3 pixel move happens only when the
								// way is free.
								if (!blockedAt(-4, 0)) {
									facingLeft = false;
									posX -= 3;
								}
							} else if (posX < targetX) {
								if (!blockedAt(4, 0)) {
									facingLeft = true;
									posX += 3;
								}
							}
							if (posY > targetY) {
								if (!blockedAt(0, -2)) {
									posY--;
								}
							} else if (posY < targetY) {
								if (!blockedAt(0, 2)) {
									posY++;
								}
							}
						}
						break;
					}
					// An unalerted enemy becomes alerted within 100 pixels. Otherwise it walks 1
					// pixel a frame back to homeY and, on arrival, starts waiting in state 1.
					if (Math.abs(posX - targetX) <= 100) {
						alerted = true;
						waitTicks = 0;
					}
					if (posY != homeY) {
						if (posY > homeY) {
							if (!blockedAt(0, -2))
								posY--;
						} else if (posY < homeY) {
							if (!blockedAt(0, 2))
								posY++;
						}
						if (posY == homeY) {
							frame = 0;
							state = 1;
							waitTicks++;
							break;
						}
					}
					break;

				case 1:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						// While alerted, a nonzero waitTicks counts up to waitLimit and resets to
						// 0; with it at 0, the state returns to the chase when the animation
						// reaches its last frame.
						if (waitTicks != 0) {
							waitTicks++;
							if (waitTicks >= waitLimit) {
								waitTicks = 0;
								break;
							}
							break;
						}
						if (frame >= animations[state].length - 1) {
							frame = 0;
							state = 0;
						}
						break;
					}
					// After 20 unalerted ticks homeY toggles between the centres of rows 5 and 6
					// (cellSize 24 would give 132 and 156) and a random attack plays. When that
					// attack ends, state 0 walks the enemy to the new row.
					waitTicks++;
					if (waitTicks >= 20) {
						if (homeY == 5 * GameScreen.cellSize + GameScreen.cellSize / 2) {
							homeY = 6 * GameScreen.cellSize + GameScreen.cellSize / 2;
						} else {
							homeY = 5 * GameScreen.cellSize + GameScreen.cellSize / 2;
						}
						frame = 0;
						int chosenState = Actor.randomBetween(0, 3);
						if (chosenState == 0) {
							state = 3;
						} else {
							state = 2;
						}
						waitTicks = 0;
					}
					break;

				case 2:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						// switcherAttack 1 on the hero selects a loss of 5 per damage frame.
						switcherAttack = 1;
						GameScreen.sprites[GameScreen.heroIndex].switcherAttack = switcherAttack;

						switch (frame) {
						case 1:
						case 3:
						case 7:
						case 8:
						case 10:
						case 12:
							// Before each listed frame the hero's hit flag is cleared while it has
							// stamina, so every one of frames 1, 3, 7, 8, 10 and 12 can land a
							// fresh hit. firstStep pushes the hero 5 pixels only on the first
							// contact of the attack.
							if (GameScreen.sprites[GameScreen.heroIndex].stamina > 0) {
								GameScreen.sprites[GameScreen.heroIndex].hit = false;
							}
							if (!facingLeft) {
								if (hitsHero(-reach, 0)) {
									engageHero(false);

									if (firstStep) {
										GameScreen.sprites[GameScreen.heroIndex].posX -= 5;
										firstStep = false;
									}
								}
							} else {
								if (hitsHero(reach, 0)) {
									engageHero(true);

									if (firstStep) {
										GameScreen.sprites[GameScreen.heroIndex].posX += 5;
										firstStep = false;
									}
								}
							}
							break;
						}

						if (frame >= animations[state].length - 1) {
							frame = 0;
							state = 1;
							firstStep = true;
							switcherAttack = 0;
							GameScreen.sprites[GameScreen.heroIndex].switcherAttack = switcherAttack;

							waitTicks++;
							waitLimit = 10;
						}
						break;
					}
					if (frame >= animations[state].length - 1) {
						frame = 0;
						state = 0;
					}
					break;

				case 3:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						switcherAttack = 2;
						GameScreen.sprites[GameScreen.heroIndex].switcherAttack = switcherAttack;
						if (facingLeft) {
							// The lunge carries this enemy 8 pixels per frame and checks both
							// sides for contact on frames 5 to 9. engageHero places the hero 30
							// pixels away while switcherAttack is 2.
							posX += 8;
						} else {
							posX -= 8;
						}
						switch (frame) {
						case 5:
						case 6:
						case 7:
						case 8:
						case 9:

							if (GameScreen.sprites[GameScreen.heroIndex].stamina > 0) {
								GameScreen.sprites[GameScreen.heroIndex].hit = false;
							}

							if (hitsHero(reach, 0)) {
								if (posX > targetX) {
									engageHero(false);
								} else if (posX < targetX) {
									engageHero(true);
								}
							} else if (hitsHero(-reach, 0)) {
								if (posX > targetX) {
									engageHero(false);
								} else if (posX < targetX) {
									engageHero(true);
								}
							}
							// The lunge flag is cleared on frame 9, so later hits in this
							// animation use the hero's default loss.
							if (frame == 9) {
								switcherAttack = 0;
								GameScreen.sprites[GameScreen.heroIndex].switcherAttack = switcherAttack;
							}
							break;

						}

						if (frame >= animations[state].length - 1) {
							frame = 0;
							state = 1;
							waitTicks++;
							waitLimit = 20;
						}
						break;
					}
					if (frame >= animations[state].length - 1) {
						frame = 0;
						state = 0;
					}
					break;

				case 4:
					++frame;
					frame %= animations[state].length;
					if (frame >= animations[state].length - 1) {
						frame = 0;
						repeatCount++;
						// Every second hit reaction answers with a sweep (state 2), and the others
						// wait in state 1; death overrides both.
						if (repeatCount > 1) {
							repeatCount = 0;
							state = 2;
						} else {
							state = 1;
						}
						hit = false;
						if (health <= 0) {
							state = 5;
						}
					}
					break;

				case 5:
					++frame;
					frame %= animations[state].length;
					if (frame >= animations[state].length - 1) {
						active = false;
					}
					break;
				}
			}
		} catch (RuntimeException e) {
			System.out.println(" UpdataEnemy_Boss2() err " + e);
		}
	}

	//追踪主角并近身刺击----------------------------------------------------------------------------
	public final void updateStabber() {
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		try {
			if (active) {
				switch (state) {

				case 0:
					++frame;

					// After the wait, the horizontal distance decides: over 100 drops the alert, 1
					// to 20 with at most 3 pixels vertically stabs (state 2), and anything else
					// resumes the chase (state 1).
					if (alerted) {
						if (waitTicks != 0) {
							waitTicks++;
							if (waitTicks >= waitLimit) {
								waitTicks = 0;
								if (Math.abs(posX - targetX) > 100) {
									if (posX - targetX >= 0) {
										facingLeft = false;
									} else if (posX - targetX < 0) {
										facingLeft = true;
									}
									frame = 0;
									state = 0;
									alerted = false;
								} else if (Math.abs(posX - targetX) <= 20
										&& (Math.abs(posX - targetX) <= 0 || Math.abs(posY - targetY) <= 3)) {
									if (Math.abs(posX - targetX) > 0 && Math.abs(posY - targetY) <= 3) {
										if (posX - targetX >= 0) {
											facingLeft = false;
										} else if (posX - targetX < 0) {
											facingLeft = true;
										}
										frame = 0;
										state = 2;
									}
								} else {
									if (posX - targetX >= 0) {
										facingLeft = false;
									} else if (posX - targetX < 0) {
										facingLeft = true;
									}
									frame = 0;
									state = 1;
								}
							}
						} else if (frame >= animations[state].length - 1) {
							frame = 0;
							state = 0;
						}
					} else if (Math.abs(posX - targetX) <= 100) {
						alerted = true;
						frame = 0;
						state = 1;
					}
					frame %= animations[state].length;
					break;

				case 1:
					++frame;
					frame %= animations[state].length;

					// The chase stabs in range, gives up beyond 100 pixels, steps 3 pixels
					// horizontally until within 3 pixels, and steps 1 pixel vertically.
					if (Math.abs(posX - targetX) <= 20 && Math.abs(posY - targetY) <= 3) {
						frame = 0;
						state = 2;
						break;
					}
					if (Math.abs(posX - targetX) > 100) {
						frame = 0;
						state = 0;
						alerted = false;
						break;
					}

					if (posX > targetX && Math.abs(posX - targetX) > 3) {
						facingLeft = false;
						if (!blockedAt(-4, 0)) {
							posX -= 3;
						}
					} else if (posX < targetX && Math.abs(posX - targetX) > 3) {
						if (!blockedAt(4, 0)) {
							facingLeft = true;
							posX += 3;
						}
					}

					if (posY > targetY) {
						if (!blockedAt(0, -2)) {
							posY--;
						}
					} else if (posY < targetY) {
						if (!blockedAt(0, 2)) {
							posY++;
						}
					}
					break;

				case 2:
					// The stabber keeps its own hit flag set during the stab, and attackAt skips
					// targets with hit set, so the hero's swings cannot interrupt it.
					hit = true;
					stabbing = true;
					GameScreen.sprites[GameScreen.heroIndex].stabbing = stabbing;
					// Damage can land on frames 2 to 4; frame is incremented after these checks,
					// so the first tick of the stab runs frame 0.
					switch (frame) {
					case 2:
					case 3:
					case 4:
						if (GameScreen.sprites[GameScreen.heroIndex].stamina > 0) {
							GameScreen.sprites[GameScreen.heroIndex].hit = false;
						}
						if (!facingLeft) {
							if (hitsHero(-reach, 0)) {
								engageHero(false);
								if (firstStep) {
									GameScreen.sprites[GameScreen.heroIndex].posX -= 5;
									firstStep = false;
								}
							}
						} else {
							if (hitsHero(reach, 0)) {
								engageHero(true);
								if (firstStep) {
									GameScreen.sprites[GameScreen.heroIndex].posX += 5;
									firstStep = false;
								}
							}
						}
						break;
					}

					// When the stab ends, the flags are cleared on both actors and a 10-tick wait
					// begins in state 0.
					if (frame >= animations[state].length - 1) {
						hit = false;
						firstStep = true;
						frame = 0;
						state = 0;
						stabbing = false;
						GameScreen.sprites[GameScreen.heroIndex].stabbing = stabbing;
						waitTicks++;
						waitLimit = 10;
					}
					++frame;
					frame %= animations[state].length;
					break;

				case 3:
					++frame;
					// Every fourth hit reaction answers with a stab; the others wait 5 ticks, and
					// death overrides both.
					if (frame == animations[state].length - 1) {
						repeatCount += 1;
						if (repeatCount == 4) {
							repeatCount = 0;
							frame = 0;
							state = 2;
						} else {
							frame = 0;
							state = 0;
							waitTicks++;
							waitLimit = 5;
						}
						hit = false;
						if (health <= 0) {
							state = 4;
						}
					}
					frame %= animations[state].length;
					break;

				case 4:
					++frame;
					frame %= animations[state].length;
					if (frame >= animations[state].length - 1) {
						active = false;
					}
					break;

				}
			}
		} catch (RuntimeException e) {
			System.out.println("err UpdataEnemy_Boss2() " + e);
		}
	}

	//在中心点附近巡逻，发现主角后追击----------------------------------------------------------------------------
	public final void updatePatroller() {
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		if (!active)
			return;
		switch (state) {

		case 0:
			++frame;
			// When the standing animation ends, the patroller goes to patrol or chase (state 1),
			// or to death (state 6) if health is gone.
			if (frame == animations[state].length) {
				if (Actor.randomBetween(1, 3) >= 2) {
					Actor.randomBetween(GameScreen.scrollStart, GameScreen.scrollEnd - GameScreen.scrollStart);
					Actor.randomBetween(0, 120);
				} else {
					Actor.randomBetween(1, 3);
				}
				if (health > 0)
					state = 1;
				else
					state = 6;
			}
			frame %= animations[state].length;
			return;

		case 1:
			if (alerted) {
				++frame;
				frame %= animations[state].length;


				if(posX > targetX) {
					if(!blockedAt(-4, 0)) {
						facingLeft = true;
						posX -= 2;
					}
				} else if(posX < targetX) {
					if(!blockedAt(4, 0)) {
						facingLeft = false;
						posX += 2;
					}
				}
				if(posY > targetY) {
					if(!blockedAt(0, -2)) {
						posY--;
					}
				} else if(posY < targetY) {
					if(!blockedAt(0, 2)) {
						posY++;
					}
				}
				
				// Within 30 pixels horizontally and 2 vertically it switches to the attack; frame
				// is reset only when it was on the last frame.
				if(Math.abs(posX - targetX) <= 30 && Math.abs(posY - targetY) <= 2) {
					if(frame == animations[state].length-1)
						frame = 0;
					state = 2;
					break;
				}
				break;
			}
			// Unalerted, it becomes alerted within 150 pixels; the patrolCount++ test makes it
			// face left on its very first patrol tick.
			if (Math.abs(posX - targetX) < 150)
				alerted = true;
			++frame;
			if (patrolCount++ == 0)
				facingLeft = true;
			// Patrol trace with the initial values: it walks left 2 pixels a frame until below
			// 118, switches the step to +2, walks right until above 218, then switches back.
			posX += patrolStep;
			if (posX < centerX - patrolRange) {
				patrolStep = Math.abs(patrolStep);
				facingLeft = false;
			}
			if (posX > centerX + patrolRange) {
				patrolStep = -patrolStep;
				facingLeft = true;
			}
			frame %= animations[state].length;
			return;

		case 2:
			// Damage frames are 1 to 3; the hero is pushed 5 pixels on first contact only, and
			// firstStep is set again when the attack ends.
			switch (frame) {
			case 1:
			case 2:
			case 3:
				if (GameScreen.sprites[GameScreen.heroIndex].stamina > 0) GameScreen.sprites[GameScreen.heroIndex].hit = false;

				if (!facingLeft) {
	
					if (hitsHero(reach, 0)) {
						engageHero(true);
	
						if (firstStep) {
							GameScreen.sprites[GameScreen.heroIndex].posX += 5;
							firstStep = false;

						}
					}
				} else {
					if (hitsHero(-reach, 0)) {
						engageHero(false);
	
						if (firstStep) {
							GameScreen.sprites[GameScreen.heroIndex].posX -= 5;
							firstStep = false;

						}
					}
				}
				break;
			}

			if (frame == animations[state].length - 1) {
				firstStep = true;
				frame = 0;
				state = 0;
			}
			++frame;
			frame %= animations[state].length;
			return;

		case 3:
			++frame;
			if (frame == animations[state].length) {
				frame = 0;
				repeatCount += 1;
				// Every second hit reaction answers with an attack; the others go back to
				// standing.
				if (repeatCount == 2) {
					repeatCount = 0;
					state = 2;
				} else {
					state = 0;
				}
				hit = false;
				if (health <= 0) {
					state = 6;
				}
			}
			frame %= animations[state].length;
			return;

		case 4:
			++frame;
			frame %= animations[state].length;
			return;

		case 5:
			++frame;
			frame %= animations[state].length;
			return;

		case 6:
			++frame;
			if (frame == animations[state].length)
				active = false;
			frame %= animations[state].length;
			break;
		}
	}

	//巡逻，发现主角后追踪、停顿并攻击----------------------------------------------------------------------------
	public final void updateHatchet() {
		int heroX = GameScreen.sprites[GameScreen.heroIndex].posX;
		int heroY = GameScreen.sprites[GameScreen.heroIndex].posY;
		try {
			if (active) {
				switch (state) {

				case 0:
					++frame;
					frame %= animations[state].length;
					if (alerted) {
						// During the post-attack drift it moves 2 pixels per frame in its facing
						// direction and asks for a new snapshot if blocked. It returns early, so
						// it does not chase during that time.
						if (pauseTicks != 0) {

							pauseTicks++;
							if (pauseTicks >= pauseLimit) {
								pauseTicks = 0;
								needRetarget = true;
							}
							if (facingLeft) {
								if (!blockedAt(-4, 0)) {
									posX -= 2;
								} else {
									needRetarget = true;
								}
							} else {
								if (!blockedAt(4, 0)) {
									posX += 2;
								} else {
									needRetarget = true;
								}
							}
							return;
						}
						if (needRetarget) {
							lastTargetX = heroX;
							lastTargetY = heroY;
							needRetarget = false;
						}
						// It steps 2 pixels while more than 10 pixels from the snapshot and 1
						// pixel vertically while more than 2 away. Reaching the snapshot, being
						// blocked or being vertically close all ask for a new snapshot.
						if (posX > lastTargetX) {
							facingLeft = true;
							if (Math.abs(posX - lastTargetX) > 10) {
								if (!blockedAt(-4, 0)) {
									posX -= 2;
								} else {
									needRetarget = true;
								}
							}
						} else if (posX < lastTargetX) {
							facingLeft = false;
							if (Math.abs(posX - lastTargetX) > 10) {
								if (!blockedAt(4, 0)) {
									posX += 2;
								} else {
									needRetarget = true;
								}
							}
						}
						if (posY > lastTargetY) {
							if (Math.abs(posY - lastTargetY) > 2) {
								if (!blockedAt(0, -2)) {
									posY--;
								}
							} else {
								needRetarget = true;
							}
						} else if (posY < lastTargetY) {
							if (Math.abs(posY - lastTargetY) > 2) {
								if (!blockedAt(0, 2)) {
									posY++;
								}
							} else {
								needRetarget = true;
							}
						}

						if (Math.abs(posX - lastTargetX) <= 10 && Math.abs(posY - lastTargetY) <= 5) {
							needRetarget = true;
						}

						// The attack starts only on the last frame of the walk animation, with the
						// live hero within 30 pixels horizontally and 5 vertically.
						if (Math.abs(posX - heroX) <= 30 && Math.abs(posY - heroY) <= 5
								&& frame == animations[state].length - 1) {
							frame = 0;
							state = 2;
							break;
						}
						break;
					}
					if (Math.abs(posX - heroX) < 150)
						alerted = true;
					if (patrolCount++ == 0)
						facingLeft = true;
					posX += patrolStep;
					if (posX < centerX - patrolRange) {
						patrolStep = Math.abs(patrolStep);
						facingLeft = false;
					}
					if (posX > centerX + patrolRange) {
						patrolStep = -patrolStep;
						facingLeft = true;
					}
					break;

				case 1:
					++frame;
					// After an attack it attacks again after 40 idle ticks, or resumes the chase
					// once the hero is more than 10 pixels away and the animation has ended.
					if (++idleTicks >= 40) {
						frame = 0;
						state = 2;
						idleTicks = 0;
					} else if ((Math.abs(posY - heroY) > 10 || Math.abs(posX - heroX) > 10)
							&& frame == animations[state].length) {
						lastTargetX = heroX;
						lastTargetY = heroY;
						frame = 0;
						state = 0;
					}
					frame %= animations[state].length;
					break;

				case 2:

					switch (frame) {
					case 0:
					case 2:
					case 4:
						if (GameScreen.sprites[GameScreen.heroIndex].stamina > 0) {
							GameScreen.sprites[GameScreen.heroIndex].hit = false;
						}
						if (!facingLeft) {
							if (hitsHero(reach, 0)) {
								engageHero(true);
								if (firstStep) {
									GameScreen.sprites[GameScreen.heroIndex].posX += 5;
									firstStep = false;

								}
							}
						} else {
							if (hitsHero(-reach, 0)) {
								engageHero(false);
								if (firstStep) {
									GameScreen.sprites[GameScreen.heroIndex].posX -= 5;
									firstStep = false;
								}
							}
						}
						break;
					}

					if (frame == animations[state].length - 1) {
						firstStep = true;
						frame = 0;
						// A roll from randomBetween(0, 6) below 4 idles in state 1; otherwise it
						// drifts for 20 ticks in state 0, pauseTicks being set to 1 to start that
						// count.
						if (Actor.randomBetween(0, 6) < 4) {
							state = 1;
						} else {
							state = 0;
							pauseTicks++;
							pauseLimit = 20;
						}
					}
					++frame;
					frame %= animations[state].length;
					break;

				case 3:
					++frame;
					if (frame == animations[state].length) {
						frame = 0;
						cycles++;
						// Every second hit reaction answers with an attack; the others idle, and
						// death overrides both.
						if (cycles == 2) {
							cycles = 0;
							state = 2;
						} else {
							state = 1;
						}
						hit = false;
						if (health <= 0) {
							state = 6;
						}
					}
					frame %= animations[state].length;
					break;

				case 4:
					++frame;
					if (frame == animations[state].length) {
						frame = 0;
						if (health <= 0) {
							state = 5;
						} else {
							state = 1;
						}
					}
					frame %= animations[state].length;
					break;

				case 5:
					++frame;
					if (frame == animations[state].length) {
						active = false;
					}
					frame %= animations[state].length;
					break;

				case 6:
					++frame;
					if (frame == animations[state].length) {
						active = false;
					}
					frame %= animations[state].length;
					break;
				}
			}
		} catch (Exception e) {
			System.out.println(" Updata_Hatchet_quan err e=" + e);
		}
	}

	//按主角所在方位选择攻击方向----------------------------------------------------------------------------
	public final void updateFort(){
		targetX = GameScreen.sprites[GameScreen.heroIndex].posX;
		targetY = GameScreen.sprites[GameScreen.heroIndex].posY;
		if (!active)
			return;
		switch (state) {
		
		case 0:
			// Within 100 pixels the position check picks an attack state; farther away it only
			// animates.
			if (Math.abs(posX - targetX) <= 100){
				judgeHeroPosition();
			}

			++frame;
			frame %= animations[state].length;
			return;

		// States 1 to 5 run the same logic, and only their animations differ. The throw plays
		// once, then engages the hero with no contact test, shows popup 5 and sets hurling so the
		// hero loses 10 per damage frame. After a 20-tick cooldown the position is checked again.
		case 1:
			if (!busy) {
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					busy = true;
					// With posX equal to targetX neither branch runs, so no hit is dealt, although
					// hurling is still set on both actors.
					if (posX > targetX) {
						showThrowPopup();

						engageHero(false);
					} else if (posX < targetX) {
						showThrowPopup();

						engageHero(true);
					}
					hurling = true;
					GameScreen.sprites[GameScreen.heroIndex].hurling = hurling;
				}
				frame %= animations[state].length;
				return;
			}
			busyTicks++;
			if (busyTicks >= 20) {
				busyTicks = 0;
				busy = false;
				judgeHeroPosition();
			}
			break;

		case 2:
			if (!busy) {
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					busy = true;
					if (posX > targetX) {
						showThrowPopup();

						engageHero(false);
					} else if (posX < targetX) {
						showThrowPopup();

						engageHero(true);
					}
					hurling = true;
					GameScreen.sprites[GameScreen.heroIndex].hurling = hurling;
				}
				frame %= animations[state].length;
				return;
			}
			busyTicks++;
			if (busyTicks >= 20) {
				busyTicks = 0;
				busy = false;
				judgeHeroPosition();
			}
			break;

		case 3:
			if (!busy) {
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					busy = true;
					if (posX > targetX) {
						showThrowPopup();

						engageHero(false);
					} else if (posX < targetX) {
						showThrowPopup();

						engageHero(true);
					}
					hurling = true;
					GameScreen.sprites[GameScreen.heroIndex].hurling = hurling;
				}
				frame %= animations[state].length;
				return;
			}
			busyTicks++;
			if (busyTicks >= 20) {
				busyTicks = 0;
				busy = false;
				judgeHeroPosition();
			}
			break;

		case 4:
			if (!busy) {
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					busy = true;
					if (posX > targetX) {
						showThrowPopup();

						engageHero(false);
					} else if (posX < targetX) {
						showThrowPopup();

						engageHero(true);
					}
					hurling = true;
					GameScreen.sprites[GameScreen.heroIndex].hurling = hurling;
				}
				frame %= animations[state].length;
				return;
			}
			busyTicks++;
			if (busyTicks >= 20) {
				busyTicks = 0;
				busy = false;
				judgeHeroPosition();
			}
			break;

		case 5:
			if (!busy) {
				++frame;
				if (frame == animations[state].length) {
					frame = 0;
					busy = true;
					if (posX > targetX) {
						showThrowPopup();

						engageHero(false);
					} else if (posX < targetX) {
						showThrowPopup();

						engageHero(true);
					}
					hurling = true;
					GameScreen.sprites[GameScreen.heroIndex].hurling = hurling;
				}
				frame %= animations[state].length;
				return;
			}
			busyTicks++;
			if (busyTicks >= 20) {
				busyTicks = 0;
				busy = false;
				judgeHeroPosition();
			}
			break;

		case 6:
			++frame;
			if (frame == animations[state].length) {
				frame = 0;
				active = false;
			}
			frame %= animations[state].length;
			break;
		}
	}
	
	//显示投掷提示
	private static void showThrowPopup() {
		GameScreen.showPopup = true;
		GameScreen.popupType = 5;
	}
	
	private final void judgeHeroPosition(){
		// Chooses a state from the hero's offset using half this fort's width and height. For a 40
		// by 60 fort: beyond 100 pixels gives 0, 30 left and 10 apart vertically gives 1, left and
		// over 30 apart vertically gives 2, within 20 horizontally and over 30 vertically gives 3,
		// and the right side gives 4 or 5 in the same way. A hero inside both halves matches
		// nothing and the state stays.
		if (Math.abs(posX - targetX) > 100) {
			alerted = false;
			frame = 0;
			state = 0;
		} else if (posX > targetX && Math.abs(posX - targetX) >= width / 2 && Math.abs(posY - targetY) <= height / 2) {
			alerted = true;
			frame = 0;
			state = 1;
		} else if (posX > targetX && Math.abs(posX - targetX) >= width / 2 && Math.abs(posY - targetY) > height / 2) {
			alerted = true;
			frame = 0;
			state = 2;
		} else if (Math.abs(posX - targetX) < width / 2 && Math.abs(posY - targetY) > height / 2) {
			alerted = true;
			frame = 0;
			state = 3;
		} else if (posX < targetX && Math.abs(posX - targetX) >= width / 2 && Math.abs(posY - targetY) > height / 2) {
			alerted = true;
			frame = 0;
			state = 4;
		} else if (posX < targetX && Math.abs(posX - targetX) >= width / 2 && Math.abs(posY - targetY) <= height / 2) {
			alerted = true;
			frame = 0;
			state = 5;
		} else {
			System.out.println(" FortJudgeHeroPosition() 出现问题!");
		}
	}
	
	//开箱动画播完后随机换成一种奖励----------------------------------------------------------------------------
	public final void updateItemBox(){
		if(!active) return;
		switch(state){
			// A closed box stays on frame 0 until a hit or a bomb moves it to state 1.
			case 0:
				frame = 0;
				return;
				
			case 1:
				++frame;
				if(frame == animations[state].length){
					frame = 0;
					// Rolls 0, 1, 2, 4, 6, 8 and 9 give the stamina +10 reward (state 2), 3 full
					// stamina, 5 a bomb and 7 full energy. Any other roll leaves state 1, so the
					// opening animation plays again.
					switch(randomBetween(0, 10)){
						case 0: case 1: case 2: case 4: case 6: case 8: case 9: state = 2;break;
						case 3: state = 3; break;
						case 5: state = 4;break;
						case 7: state = 5;break;
					}
				}
				frame %= animations[state].length;
				return;
				
			case 2:
				frame = 0;
				return;
				
			case 3:
				frame = 0;
				return;
				
			case 4:
				frame = 0;
				return;
				
			case 5:
				frame = 0;
				return;
				
			case 6:
				frame = 0;
				break;
		}
	}

	//两者中心相距不超过30时视为重叠
	private final boolean isOverlapping(Enemy other) {
		if (active && other.active) {
			// Both actors must be active, and their centres must be within 30 pixels on each axis:
			// an offset of (25, 30) overlaps, (31, 0) does not.
			if (Math.abs(posX - other.posX) <= 30 && Math.abs(posY - other.posY) <= 30) {
				return true;
			}
			return false;
		}
		return false;
	}

	//主角攻击判定，返回是否命中
	private boolean attackAt(int dx, int dy) {
		boolean hitAny = false;
		// Scans every sprite except this one and applies the hero's damage by type. Only hits on
		// types 2 to 6 and 9 set the result, so item boxes do not count.
		for (int i = 0; i < GameScreen.sprites.length; ++i) {
			if (!equals(GameScreen.sprites[i])) {
				switch (GameScreen.sprites[i].type) {
				case 2:
					// A target must be in the box, not already hit and still alive; its hit flag
					// then blocks further damage until its own hit reaction clears it.
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							if ((GameScreen.sprites[i].posX += 5) >= GameScreen.scrollEnd) {
								GameScreen.sprites[i].posX = GameScreen.scrollEnd;
							}
						} else if (facingLeft && canPush) {
							if ((GameScreen.sprites[i].posX -= 5) <= GameScreen.scrollStart) {
								GameScreen.sprites[i].posX = GameScreen.scrollStart;
							}
						}
						// Finisher trace: three swings that each connect give comboCount/comboHits
						// of 1/1, 2/2 and 3/3. At 3/3 combo fires, the target goes to state 4 and
						// is knocked away, and both counters restart.
						if (comboCount > 0) {
							comboHits++;
							if (comboCount == comboHits && comboCount >= 3) {
								combo = true;
								comboCount = 0;
								comboHits = 0;
								// knockedRight sends the knocked enemy away from the hero.
								if (GameScreen.sprites[i].posX >= GameScreen.sprites[GameScreen.heroIndex].posX) {
									GameScreen.sprites[i].knockedRight = true;
								} else {
									GameScreen.sprites[i].knockedRight = false;
								}
							}
						}
						GameScreen.sprites[i].frame = 0;
						if (combo) {
							GameScreen.sprites[i].state = 4;
							GameScreen.sprites[i].hit = true;
							combo = false;
						} else {
							GameScreen.sprites[i].state = 7;
						}
						// Each landed hit costs 2 ammo, so the 50 granted by the shield pickup
						// lasts about 25 hits.
						ammo -= 2;
						GameScreen.sprites[i].health -= damage;
						hitAny = true;
					}
					break;
				case 3:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							GameScreen.sprites[i].posX += 5;
						} else if (facingLeft && canPush) {
							GameScreen.sprites[i].posX -= 5;
						}
						GameScreen.sprites[i].frame = 0;
						GameScreen.sprites[i].state = 4;
						ammo -= 2;
						GameScreen.sprites[i].health -= damage;
						hitAny = true;
					}
					break;
				case 4:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							GameScreen.sprites[i].posX += 5;
						} else if (facingLeft && canPush) {
							GameScreen.sprites[i].posX -= 5;
						}
						GameScreen.sprites[i].frame = 0;
						GameScreen.sprites[i].state = 3;
						ammo -= 2;
						GameScreen.sprites[i].health -= damage;
						hitAny = true;
					}
					break;
				case 5:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							GameScreen.sprites[i].posX += 5;
						} else if (facingLeft && canPush) {
							GameScreen.sprites[i].posX -= 5;
						}
						GameScreen.sprites[i].frame = 0;
						GameScreen.sprites[i].state = 3;
						ammo -= 2;
						GameScreen.sprites[i].health -= damage;
						hitAny = true;
					}
					break;
				case 6:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							GameScreen.sprites[i].posX += 5;
						} else if (facingLeft && canPush) {
							GameScreen.sprites[i].posX -= 5;
						}
						GameScreen.sprites[i].frame = 0;
						GameScreen.sprites[i].state = 2;
						ammo -= 2;
						// This type takes 10 extra: 15 with the default damage and 40 with a
						// damage of 30.
						GameScreen.sprites[i].health -= damage + 10;
						hitAny = true;
					}
					break;
				case 9:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)
							&& !GameScreen.sprites[i].hit && GameScreen.sprites[i].health > 0) {
						GameScreen.sprites[i].hit = true;
						if (!facingLeft && canPush) {
							GameScreen.sprites[i].posX += 5;
						} else if (facingLeft && canPush) {
							GameScreen.sprites[i].posX -= 5;
						}
						GameScreen.sprites[i].frame = 0;
						GameScreen.sprites[i].state = 3;
						ammo -= 2;
						GameScreen.sprites[i].health -= damage;
						hitAny = true;
					}
					break;
				case 13:
					if (isInAttackBox(GameScreen.sprites[i], dx, dy)) {
						if (GameScreen.sprites[i].state == 0) {
							GameScreen.sprites[i].frame = 0;
							ammo -= 2;
							GameScreen.sprites[i].state = 1;
						} else if (GameScreen.sprites[i].state == 2) {
							GameScreen.showPopup = true;
							GameScreen.popupType = 0;
							// Called on the hero, so this stamina is the hero's own; it is raised
							// and then capped at 220.
							stamina = (stamina += 10) > 220 ? 220 : stamina;
							GameScreen.sprites[i].active = false;
						} else if (GameScreen.sprites[i].state == 3) {
							GameScreen.showPopup = true;
							GameScreen.popupType = 1;
							GameScreen.sprites[GameScreen.heroIndex].stamina = 220;
							GameScreen.sprites[i].active = false;
						} else if (GameScreen.sprites[i].state == 4) {
							GameScreen.showPopup = true;
							GameScreen.popupType = 2;
							GameScreen.sprites[GameScreen.heroIndex].bombCount = (++GameScreen.sprites[GameScreen.heroIndex].bombCount) > 4 ? 4 : GameScreen.sprites[GameScreen.heroIndex].bombCount;
							GameScreen.sprites[i].active = false;
						} else if (GameScreen.sprites[i].state == 5) {
							GameScreen.showPopup = true;
							GameScreen.popupType = 3;
							GameScreen.sprites[GameScreen.heroIndex].energy = 220;
							GameScreen.sprites[i].active = false;
						} else if (GameScreen.sprites[i].state == 6) {
							GameScreen.showPopup = true;
							GameScreen.popupType = 4;
							GameScreen.sprites[GameScreen.heroIndex].shielded = true;
							GameScreen.shieldOn = true;
							if (GameScreen.sprites[GameScreen.heroIndex].ammo < 50)
								GameScreen.sprites[GameScreen.heroIndex].ammo = 50;
							GameScreen.sprites[GameScreen.heroIndex].state = 12;
							GameScreen.sprites[i].active = false;
						}
					}
					break;
				}
			}
		}
		return hitAny;
	}

	//攻击框按偏移方向延伸，与目标的下半部分比较
	private final boolean isInAttackBox(Enemy other, int dx, int dy) {
		if (active && other.active) {
			// The target band is the lower quarter of its height, from posY - height/4 to posY.
			int otherLeft = other.posX - (other.width >> 1);
			int otherTop = other.posY - (other.height >> 2);
			int otherRight = otherLeft + other.width;
			int otherBottom = otherTop + (other.height >> 2);
			int boxLeft;
			int boxRight;
			// The box grows on the side of dx: for a 40-pixel-wide hero at x 100 with reach 20
			// facing right it spans 80 to 140. Comparisons are strict, so edges that only touch do
			// not count.
			if (dx < 0) {
				boxLeft = posX + dx - (width >> 1);
				boxRight = posX + (width >> 1);
			} else {
				boxLeft = posX - (width >> 1);
				boxRight = posX + dx + (width >> 1);
			}
			int boxTop = posY + dy - (height >> 2);
			int boxBottom = posY;
			if (boxLeft < otherRight && boxTop < otherBottom && boxRight > otherLeft && boxBottom > otherTop) {
				return true;
			}
			return false;
		}
		return false;
	}

	//移动(dx, dy)后是否会撞上障碍物
	private boolean blockedAt(int dx, int dy) {
		for (int i = 0; i < GameScreen.sprites.length; ++i) {
			if (!equals(GameScreen.sprites[i])) {
				// Types 11, 13 and 14 block using this actor's lower quarter, type 12 using its
				// lower half, and all other types never block.
				if (GameScreen.sprites[i].type != 11 && GameScreen.sprites[i].type != 14 && GameScreen.sprites[i].type != 13) {
					if (GameScreen.sprites[i].type == 12) {
						Actor obstacle = GameScreen.sprites[i];
						boolean blocked;
						if (active && obstacle.active) {
							// The obstacle's box covers its full height above posY. A
							// 40-pixel-tall mover tests the band posY + dy - 20 to posY + dy
							// against type 12, and posY + dy - 10 to posY + dy against the others.
							int left = obstacle.posX - (obstacle.width >> 1);
							int top = obstacle.posY - obstacle.height;
							int right = left + obstacle.width;
							int bottom = obstacle.posY;
							int selfLeft = posX + dx - (width >> 1);
							int selfTop = posY + dy - (height >> 1);
							int selfRight = selfLeft + width;
							int selfBottom = selfTop + (height >> 1);
							blocked = selfLeft < right && selfTop < bottom && selfRight > left && selfBottom > top;
						} else {
							blocked = false;
						}
						if (blocked) {
							return true;
						}
					}
				} else {
					Actor obstacle = GameScreen.sprites[i];
					boolean blocked;
					if (active && obstacle.active) {
						int left = obstacle.posX - (obstacle.width >> 1);
						int top = obstacle.posY - obstacle.height;
						int right = left + obstacle.width;
						int bottom = obstacle.posY;
						int selfLeft = posX + dx - (width >> 1);
						int selfTop = posY + dy - (height >> 2);
						int selfRight = selfLeft + width;
						int selfBottom = selfTop + (height >> 2);
						blocked = selfLeft < right && selfTop < bottom && selfRight > left && selfBottom > top;
					} else {
						blocked = false;
					}
					if (blocked) {
						return true;
					}
				}
			}
		}
		return false;
	}

	//水平偏移dx后是否碰到主角，纵向偏移不参与判定
	private final boolean hitsHero(int dx, int dy) {
		Actor hero = GameScreen.sprites[GameScreen.heroIndex];
		if (active && hero.active) {
			// Both boxes are the lower quarter of each actor's height, and only dx shifts this
			// enemy's box.
			int heroLeft = hero.posX - (hero.width >> 1);
			int heroTop = hero.posY - (hero.height >> 2);
			int heroRight = heroLeft + hero.width;
			int heroBottom = heroTop + (hero.height >> 2);
			int selfLeft = posX + dx - (width >> 1);
			int selfTop = posY - (height >> 2);
			int selfRight = selfLeft + width;
			int selfBottom = selfTop + (height >> 2);
			if (selfLeft < heroRight && selfTop < heroBottom && selfRight > heroLeft && selfBottom > heroTop) {
				return true;
			}
			return false;
		}
		return false;
	}

	//让主角进入受击状态，返回主角是否被击中
	private boolean engageHero(boolean facing) {
		System.out.println("GameCanvas.isSucces  " + GameScreen.shieldOn);
		// The hero's reaction follows the global shield flag, copied into this enemy's shielded
		// field.
		if (GameScreen.shieldOn) {
			shielded = true;
		} else {
			shielded = false;
		}
		// Acts only when the hero is not already hit, so the hit flag works as an invulnerability
		// window until the hero's hit reaction or an attacker's pre-frame reset clears it.
		if (!GameScreen.sprites[GameScreen.heroIndex].hit) {
			GameScreen.sprites[GameScreen.heroIndex].facingLeft = facing;
			GameScreen.sprites[GameScreen.heroIndex].hit = true;
			// Attackers of types 3, 4 and 5 start the hero at frame 1, so updateHero's
			// pre-increment reaches damage frame 2 only and the stamina loss lands once instead of
			// twice.
			if (type != 3 && type != 4 && type != 5) {
				GameScreen.sprites[GameScreen.heroIndex].frame = 0;
			} else {
				GameScreen.sprites[GameScreen.heroIndex].frame = 1;
			}
			if (shielded) {
				GameScreen.sprites[GameScreen.heroIndex].state = 16;
			} else {
				GameScreen.sprites[GameScreen.heroIndex].state = 9;
			}
			// During the lunge the hero is placed 30 pixels from this enemy on its facing side.
			if (switcherAttack == 2) {
				if (this.facingLeft) {
					GameScreen.sprites[GameScreen.heroIndex].posX = posX + 30;
				} else {
					GameScreen.sprites[GameScreen.heroIndex].posX = posX - 30;
				}
			}
			// Clearing ready keeps handleInput from acting until the hero's hit reaction ends.
			GameScreen.sprites[GameScreen.heroIndex].ready = false;
			// Clearing keysHeld stops the hero acting on a held key during the hit.
			GameScreen.keysHeld = 0;
			return true;
		}
		return false;
	}
}
