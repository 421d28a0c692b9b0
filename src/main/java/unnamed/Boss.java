/*
 * A Player subtype that passes its arguments straight to Player and adds nothing of its own.
 */
package unnamed;

final class Boss extends Player {

    Boss(int index, String name, int x, int hp, boolean teamOne) {
        super(index, name, x, hp, teamOne);
    }
}
