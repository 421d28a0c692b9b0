/*
 * Base type holding only an integer x, y position.
 */
package unnamed;

abstract class Target {

    int x;
    int y;
}
