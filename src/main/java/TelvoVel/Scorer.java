/*
 * Assigns an integer score to an element of an Item subtype.
 */
package TelvoVel;

public interface Scorer<T extends Item> {
    int score(T element);
}
