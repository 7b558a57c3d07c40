package com.google.protobuf;

import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

/**
 * A growable list of primitive floats. Only the first size slots of array hold elements; any slots
 * past size are spare capacity.
 */
final class FloatArrayList extends AbstractProtobufList<Float> implements Internal.FloatList, RandomAccess, g1_2 {
    private static final FloatArrayList EMPTY_LIST;
    private float[] array;
    private int size;

    static {
        // One shared instance with a zero-length array and size 0, set up once when the class
        // loads.
        FloatArrayList floatArrayList = new FloatArrayList(new float[0], 0);
        EMPTY_LIST = floatArrayList;
        floatArrayList.s();
    }

    FloatArrayList() {
        // The default constructor starts with room for 10 floats and no elements.
        this(new float[10], 0);
    }

    private FloatArrayList(float[] array, int size) {
        this.array = array;
        this.size = size;
    }

    private void ensureIndexInRange(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
    }

    private String outOfBoundsMessage(int i) {
        return "Index:" + i + ", Size:" + this.size;
    }

    @Override
    public boolean addAll(Collection<? extends Float> collection) {
        c();
        Internal.a(collection);
        if (!(collection instanceof FloatArrayList)) {
            return super.addAll(collection);
        }
        FloatArrayList floatArrayList = (FloatArrayList) collection;
        int i = floatArrayList.size;
        if (i == 0) {
            return false;
        }
        int i2 = this.size;
        // This keeps size + i from wrapping negative. For example, a size of MAX_VALUE - 1 plus 2
        // more elements would overflow.
        if (Integer.MAX_VALUE - i2 < i) {
            throw new OutOfMemoryError();
        }
        int i3 = i2 + i;
        float[] fArr = this.array;
        if (i3 > fArr.length) {
            // The array grows exactly to the combined size, with no spare room.
            this.array = Arrays.copyOf(fArr, i3);
        }
        // Only the other list's used slots are copied, not its spare capacity.
        System.arraycopy(floatArrayList.array, 0, this.array, this.size, floatArrayList.size);
        this.size = i3;
        modCount++;
        return true;
    }

    @Override
    public boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FloatArrayList)) {
            return super.equals(obj);
        }
        FloatArrayList floatArrayList = (FloatArrayList) obj;
        if (this.size != floatArrayList.size) {
            return false;
        }
        float[] fArr = floatArrayList.array;
        for (int i = 0; i < this.size; i++) {
            // Bit patterns are compared, so NaN equals NaN and 0.0f differs from -0.0f. This
            // differs from indexOf, which uses ==.
            if (Float.floatToIntBits(this.array[i]) != Float.floatToIntBits(fArr[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void add(int i, Float f) {
        insert(i, f);
    }

    @Override
    public boolean add(Float f) {
        addFloat(f);
        return true;
    }

    public void addFloat(float f) {
        c();
        int i = this.size;
        float[] fArr = this.array;
        if (i == fArr.length) {
            // Capacity grows to 1.5x plus one: 10 becomes 16, and 0 becomes 1, so a zero-length
            // array still grows.
            float[] fArr2 = new float[(((i * 3) / 2) + 1)];
            System.arraycopy(fArr, 0, fArr2, 0, i);
            this.array = fArr2;
        }
        float[] fArr3 = this.array;
        int i2 = this.size;
        this.size = i2 + 1;
        fArr3[i2] = f;
    }

    public int hashCode() {
        int i = 1;
        for (int i2 = 0; i2 < this.size; i2++) {
            // The hash is built from the same bit patterns as equals, so lists that are equal hash
            // the same.
            i = (i * 31) + Float.floatToIntBits(this.array[i2]);
        }
        return i;
    }

    public int indexOf(Object obj) {
        if (!(obj instanceof Float)) {
            return -1;
        }
        float floatValue = ((Float) obj).floatValue();
        int size = size();
        for (int i = 0; i < size; i++) {
            // Plain == means a NaN is never found, and -0.0f matches 0.0f.
            if (this.array[i] == floatValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Float get(int i) {
        return getFloat(i);
    }

    public float getFloat(int i) {
        ensureIndexInRange(i);
        return this.array[i];
    }

    @Override
    protected void removeRange(int i, int i2) {
        c();
        if (i2 >= i) {
            float[] fArr = this.array;
            // This shifts the tail down over the removed range. With size 5, removing [1,3) moves
            // elements 3 and 4 to slots 1 and 2, and size becomes 3.
            System.arraycopy(fArr, i2, fArr, i, this.size - i2);
            this.size -= i2 - i;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException("toIndex < fromIndex");
    }

    public int size() {
        return this.size;
    }

    public Internal.FloatList m(int i) {
        // This returns a copy with capacity i and the same elements. i must be at least size, or
        // it throws.
        if (i >= this.size) {
            return new FloatArrayList(Arrays.copyOf(this.array, i), this.size);
        }
        throw new IllegalArgumentException();
    }

    @Override
    public Float remove(int i) {
        c();
        ensureIndexInRange(i);
        float[] fArr = this.array;
        float f = fArr[i];
        int i2 = this.size;
        // Removing the last element needs no shift.
        if (i < i2 - 1) {
            System.arraycopy(fArr, i + 1, fArr, i, (i2 - i) - 1);
        }
        this.size--;
        this.modCount++;
        return f;
    }

    @Override
    public Float set(int i, Float f) {
        return setFloat(i, f);
    }

    public float setFloat(int i, float f) {
        c();
        ensureIndexInRange(i);
        float[] fArr = this.array;
        float f2 = fArr[i];
        fArr[i] = f;
        return f2;
    }

    private void insert(int i, float f) {
        int i2;
        c();
        // i == size is allowed and appends at the end.
        if (i < 0 || i > (i2 = this.size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(i));
        }
        float[] fArr = this.array;
        if (i2 < fArr.length) {
            System.arraycopy(fArr, i, fArr, i + 1, i2 - i);
        } else {
            // When the array is full, one pass builds the bigger array and leaves a gap at i.
            float[] fArr2 = new float[(((i2 * 3) / 2) + 1)];
            System.arraycopy(fArr, 0, fArr2, 0, i);
            System.arraycopy(this.array, i, fArr2, i + 1, this.size - i);
            this.array = fArr2;
        }
        this.array[i] = f;
        this.size++;
        this.modCount++;
    }
}
