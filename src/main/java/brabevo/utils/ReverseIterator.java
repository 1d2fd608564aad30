package brabevo.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Walks a list from its last element to its first.
 */
public class ReverseIterator<T> implements Iterator<T> {
	private final ListIterator<T> iterator;

	public ReverseIterator(List<T> list) {
		iterator = list.listIterator(list.size());
	}

	public boolean hasNext() {
		return iterator.hasPrevious();
	}

	public T next() {
		return iterator.previous();
	}
}
