package ru.ixmevo.ed;

import android.graphics.Point;

/**
 * An inventory item is identified only by its type code; the effect of use is decided entirely in
 * useOn and useOnPlayer.
 */
public class InventoryItem {
    public int type;

    public static final int TYPE_WATER = 101;
    public static final int TYPE_HAMMER = 102;
    public static final int TYPE_IGNITER = 103;
    public static final int TYPE_CW = 104;
    public static final int TYPE_CCW = 105;
    public static final int TYPE_MIRROR1 = 106;
    public static final int TYPE_MIRROR2 = 107;
    public static final int TYPE_LASER_UP = 108;
    public static final int TYPE_LASER_RIGHT = 109;
    public static final int TYPE_LASER_DOWN = 110;
    public static final int TYPE_LASER_LEFT = 111;
    public static final int TYPE_FAN_UP = 112;
    public static final int TYPE_FAN_RIGHT = 113;
    public static final int TYPE_FAN_DOWN = 114;
    public static final int TYPE_FAN_LEFT = 115;
    public static final int TYPE_BOMB = 100;

    public InventoryItem(int type) {
        this.type = type;
    }

    /**
     * Returns true only when the item acted, which the caller treats as consumed and removes. at
     * must lie inside map.tiles or indexing throws.
     */
    public boolean useOn(Point at, Map map) {
        boolean result = true;

        // Nothing can be used while the player state is 1, the state drawn with the dead sprite.
        if (map.player.state == 1) return false;

        switch(type) {
            // Placeable items need an empty tile (type 0) that the player is not standing on;
            // otherwise the item stays in the inventory.
            case TYPE_FAN_LEFT:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1010);
                else result = false;
                break;
            case TYPE_FAN_RIGHT:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1009);
                else result = false;
                break;
            case TYPE_FAN_UP:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1008);
                else result = false;
                break;
            case TYPE_FAN_DOWN:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1011);
                else result = false;
                break;
            case TYPE_LASER_LEFT:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1006);
                else result = false;
                break;
            case TYPE_LASER_RIGHT:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1005);
                else result = false;
                break;
            case TYPE_LASER_UP:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1004);
                else result = false;
                break;
            case TYPE_LASER_DOWN:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1007);
                else result = false;
                break;
            case TYPE_MIRROR1:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1002);
                else result = false;
                break;
            case TYPE_MIRROR2:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1003);
                else result = false;
                break;
            case TYPE_CW:
                // rotate mirrors, lasers and fans clockwise
                if (map.tiles[at.x][at.y].type == 1003) {
                    map.replaceCell(at, 1002);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1002) {
                    map.replaceCell(at, 1003);
                    break;
                }

                // Lasers cycle 1004, 1005, 1007, 1006 (up, right, down, left by the placement
                // codes); CCW walks the same ring backwards.
                if (map.tiles[at.x][at.y].type == 1004) {
                    map.replaceCell(at, 1005);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1005) {
                    map.replaceCell(at, 1007);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1006) {
                    map.replaceCell(at, 1004);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1007) {
                    map.replaceCell(at, 1006);
                    break;
                }

                // Fans cycle 1008, 1009, 1011, 1010, matching the up, right, down, left placement
                // codes.
                if (map.tiles[at.x][at.y].type == 1008) {
                    map.replaceCell(at, 1009);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1009) {
                    map.replaceCell(at, 1011);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1011) {
                    map.replaceCell(at, 1010);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1010) {
                    map.replaceCell(at, 1008);
                    break;
                }

                // Reached only when the tile is not rotatable; the item is kept.
                result = false;
                break;
            case TYPE_CCW:
                // rotate mirrors, lasers and fans counter-clockwise
                if (map.tiles[at.x][at.y].type == 1003) {
                    map.replaceCell(at, 1002);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1002) {
                    map.replaceCell(at, 1003);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1004) {
                    map.replaceCell(at, 1006);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1006) {
                    map.replaceCell(at, 1007);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1005) {
                    map.replaceCell(at, 1004);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1007) {
                    map.replaceCell(at, 1005);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1008) {
                    map.replaceCell(at, 1010);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1010) {
                    map.replaceCell(at, 1011);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1011) {
                    map.replaceCell(at, 1009);
                    break;
                }

                if (map.tiles[at.x][at.y].type == 1009) {
                    map.replaceCell(at, 1008);
                    break;
                }

                result = false;
                break;
            case TYPE_BOMB:
                if (map.tiles[at.x][at.y].type == 0 && !map.playerHere(at))
                    map.replaceCell(at, 1001);
                else result = false;
                break;
            case TYPE_WATER:
                // Water turns a 2000 tile into 1001, and the igniter turns 1001 back into 2000, so
                // the two undo each other.
                if (map.tiles[at.x][at.y].type == 2000)
                    map.replaceCell(at, 1001);
                else result = false;
                break;
            case TYPE_IGNITER:
                if (map.tiles[at.x][at.y].type == 1001 && !map.playerHere(at))
                    map.replaceCell(at, 2000);
                else result = false;
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Starts as false so a state with no matching case keeps the item.
     */
    public boolean useOnPlayer(Map map) {
        boolean result = false;

        if (map.player.state == 1) return false;

        switch (type) {
            case TYPE_IGNITER:
                if (map.player.state == 0) {
                    map.player.deathFromExplosion();
                    return true;
                }

                if (map.player.state == 4) {
                    map.player.state = 2;
                    return true;
                }

                // The third check sees the state the second check just wrote: 4 returns at 2 and
                // never reaches this, so each use changes state by one step only.
                if (map.player.state == 2) {
                    map.player.state = 0;
                    return true;
                }

            // Case IGNITER falls through here when no state matched, so an igniter in state 3 can
            // still change state as water would. State 0 cannot reach this via the igniter because
            // it returns above.
            case TYPE_WATER:
                if (map.player.state == 3)
                    result = map.player.changeState(2);
                else if (map.player.state == 0) {
                    map.player.state = 2;
                    result = true;
                }
        }

        return result;
    }
}
