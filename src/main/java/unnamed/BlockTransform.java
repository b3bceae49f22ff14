package unnamed;

/**
 * One round over a shared CipherState. The rounds work on the state they were built with; the
 * byte arrays are part of the signature only.
 */
interface BlockTransform
{
	void transform(byte[] input, byte[] output);
}
