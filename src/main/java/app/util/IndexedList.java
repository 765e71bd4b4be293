package app.util;

import java.util.AbstractList;
import java.util.List;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.markers.KMutableList;

@SinceKotlin(version = "1.1")
public abstract class IndexedList<E> extends AbstractList<E> implements List<E>, KMutableList {

    public abstract int getSize();

    @Override
    public abstract void add(int index, E element);

    /**
     * Removes an element at the specified [index] from the list.
     */
    public abstract E removeAt(int index);

    /**
     * Replaces the element at the specified position in this list with the specified [element].
     */
    @Override
    public abstract E set(int index, E element);

    /**
     * size() and remove(int) are final, so subclasses supply getSize and removeAt and cannot
     * bypass them.
     */
    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public final E remove(int index) {
        return removeAt(index);
    }
}
