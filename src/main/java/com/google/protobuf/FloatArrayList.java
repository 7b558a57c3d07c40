/*
 * A growable list of primitive floats backed by a float[] and a separate size, so reads and writes
 * avoid boxing except through the List<Float> methods. Those methods delegate to the float-typed
 * ones. Each mutating path first calls ensureIsMutable, and every structural change except
 * addFloat updates modCount. When full, the array grows to size * 3 / 2 + 1, while addAll grows it
 * to exactly the needed length.
 */
package com.google.protobuf;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

final class FloatArrayList extends AbstractProtobufList<Float> implements Internal.FloatList, RandomAccess, PrimitiveNonBoxingCollection {
    /**
     * Shared zero-length list, made immutable once in the static block.
     */
    private static final FloatArrayList EMPTY_LIST;
    /**
     * Only indices below size hold elements; slots from size up to array.length are spare
     * capacity.
     */
    private float[] array;
    private int size;

    static {
        EMPTY_LIST = new FloatArrayList(new float[0], 0);
        EMPTY_LIST.makeImmutable();
    }

    FloatArrayList() {
        // Starts with room for 10 elements and none in use.
        this(new float[10], 0);
    }

    private FloatArrayList(float[] array, int size) {
        this.array = array;
        this.size = size;
    }

    private void ensureIndexInRange(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    private String outOfBoundsMessage(int index) {
        return "Index:" + index + ", Size:" + this.size;
    }

    @Override
    public boolean addAll(Collection<? extends Float> collection) {
        ensureIsMutable();
        Internal.checkNotNull(collection);
        // Only another FloatArrayList gets the bulk array copy; any other collection goes through
        // the superclass, adding element by element.
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList other = (FloatArrayList) collection;
        int otherSize = other.size;
        if (otherSize == 0) {
            return false;
        }
        // This keeps size + otherSize from wrapping negative. For example, a size of MAX_VALUE - 1
        // plus 2 more elements would overflow.
        if (Integer.MAX_VALUE - this.size < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = this.size + otherSize;
        // Grows to exactly newSize, not by the 1.5x rule. For example, size 8 in a 10-slot array
        // plus 5 elements gives a 13-slot array.
        if (newSize > this.array.length) {
            this.array = Arrays.copyOf(this.array, newSize);
        }
        System.arraycopy(other.array, 0, this.array, this.size, other.size);
        this.size = newSize;
        modCount++;
        return true;
    }

    @Override
    public boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparison against other list types is left to the superclass's element-by-element
        // equals.
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList other = (FloatArrayList) obj;
        if (this.size != other.size) {
            return false;
        }
        float[] otherArray = other.array;
        for (int i = 0; i < this.size; i++) {
            // Comparing bit patterns makes NaN equal to NaN and 0.0f different from -0.0f,
            // matching hashCode.
            if (Float.floatToIntBits(this.array[i]) != Float.floatToIntBits(otherArray[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void add(int index, Float element) {
        insert(index, element);
    }

    @Override
    public boolean add(Float element) {
        addFloat(element);
        return true;
    }

    public void addFloat(float element) {
        ensureIsMutable();
        if (this.size == this.array.length) {
            // Growth rule: capacity 10 becomes 16, 16 becomes 25, and an empty array becomes 1.
            float[] newArray = new float[(((this.size * 3) / 2) + 1)];
            System.arraycopy(this.array, 0, newArray, 0, this.size);
            this.array = newArray;
        }
        this.array[this.size++] = element;
    }

    public int hashCode() {
        int hashCode = 1;
        for (int i = 0; i < this.size; i++) {
            // Same 31-multiplier scheme as List.hashCode, applied to each float's bit pattern.
            hashCode = (hashCode * 31) + Float.floatToIntBits(this.array[i]);
        }
        return hashCode;
    }

    /**
     * Non-Float arguments, including null, give -1.
     */
    public int indexOf(Object element) {
        if (!(element instanceof Float)) {
            return -1;
        }
        float floatValue = ((Float) element).floatValue();
        int size = size();
        for (int i = 0; i < size; i++) {
            // Uses == unlike equals, so NaN is never found and 0.0f matches -0.0f.
            if (this.array[i] == floatValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Float get(int index) {
        return getFloat(index);
    }

    public float getFloat(int index) {
        ensureIndexInRange(index);
        return this.array[index];
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // Only the order of the indices is checked here; other out-of-range values fail in
        // arraycopy. For example, with size 5, removing [1, 3) shifts elements 3 and 4 down to 1
        // and 2 and leaves size 3.
        if (toIndex >= fromIndex) {
            System.arraycopy(this.array, toIndex, this.array, fromIndex, this.size - toIndex);
            this.size -= toIndex - fromIndex;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    public int size() {
        return this.size;
    }

    public Internal.FloatList mutableCopyWithCapacity(int capacity) {
        // This returns a copy with the given capacity and the same elements. capacity must be at
        // least size, or it throws.
        if (capacity >= this.size) {
            return new FloatArrayList(Arrays.copyOf(this.array, capacity), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Float remove(int index) {
        ensureIsMutable();
        ensureIndexInRange(index);
        float removed = this.array[index];
        // Removing the last element needs no shift; otherwise, with size 5 and index 1, the
        // elements at 2 to 4 move down one slot.
        if (index < this.size - 1) {
            System.arraycopy(this.array, index + 1, this.array, index, (this.size - index) - 1);
        }
        this.size--;
        this.modCount++;
        return removed;
    }

    @Override
    public Float set(int index, Float element) {
        return setFloat(index, element);
    }

    public float setFloat(int index, float element) {
        ensureIsMutable();
        ensureIndexInRange(index);
        float previous = this.array[index];
        // Replacing a value changes no length, so modCount is left alone.
        this.array[index] = element;
        return previous;
    }

    private void insert(int index, float element) {
        ensureIsMutable();
        // index == size is allowed and appends at the end.
        if (index < 0 || index > this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        if (this.size < this.array.length) {
            // Spare room: the tail from index onward moves up one slot in the same array.
            System.arraycopy(this.array, index, this.array, index + 1, this.size - index);
        } else {
            // When the array is full, one pass builds the bigger array and leaves a gap at index.
            float[] newArray = new float[(((this.size * 3) / 2) + 1)];
            // Example: with size 10 in a full 10-slot array, inserting at 4 builds 16 slots,
            // copies 0 to 3, copies 4 to 9 into 5 to 10, and leaves 4 empty.
            System.arraycopy(this.array, 0, newArray, 0, index);
            System.arraycopy(this.array, index, newArray, index + 1, this.size - index);
            this.array = newArray;
        }
        this.array[index] = element;
        this.size++;
        this.modCount++;
    }
}
