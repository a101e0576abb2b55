package com.melvitra.edugroup.hallo.webservices;

/**
 * <p>
 *     A set of integer constants is used to represent an ApiModel sub types.
 * </p>
 *
 * <p>
 *     The value of the field {@code type} of a serialized ApiModel JSON object
 *     triggers which implementation of the ApiModel is used for creation.
 * </p>
 *
 * <p>
 *     The values of the constants need to match the values of the API's JSON string objects
 *     delivered within the field {@code type} of an ApiModel object. As a consequence of this
 *     every ApiModel sub type implementation the API is able to return needs a specific constant
 *     defined within this class. Also the implementation of {@link ParentApiModelDeserializer#getApiItem}
 *     needs to be updated too.
 * </p>
 *
 * @see ParentApiModelDeserializer
 */
@SuppressWarnings("WeakerAccess")
public class ItemTypes {
    /**
     * These are the wire values of the JSON type field. They also serve as case labels in
     * ParentApiModelDeserializer, so each must stay a unique compile-time constant. A duplicate
     * value stops that switch from compiling.
     */
    public static final int TYPE_BASEUSER = 6002;
    public static final int TYPE_USERAUTH = 6008;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_BANNER = 6010;
    public static final int TYPE_POLLOPTION = 6;
    public static final int TYPE_PINBOARD = 2;
    public static final int TYPE_CONTACT = 5;
}
