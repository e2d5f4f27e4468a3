// The example server, part of the host stand-in: it does NeoForge's and the game's part for this mod, and no more.
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Loads the mod through the stand-in loader (as an integrated client), lays a flat test world or
 * loads the saved one, puts one player on it and plays typed lines. The game folder holds
 * config/ and world/.
 */
public final class ExampleServer {
    public static final int GROUND_Y = 64;
    public static final BlockPos BELL = new BlockPos(28, 65, -2);
    public static final BlockPos FAR_BELL = new BlockPos(-44, 65, 0);
    private static final AABB VILLAGE = new AABB(16, 60, -12, 41, 80, 13);

    private final Path worldFolder;
    private final Consumer<String> out;
    private final ModLoader mods;
    private final ServerLevel level;
    private final ServerPlayer player;
    private final Map<Item, ItemStack> held = new HashMap<>();
    private final List<Entity> summoned = new ArrayList<>();
    private boolean stopped;

    private ExampleServer(Path gameFolder, Consumer<String> out) throws Exception {
        this.worldFolder = gameFolder.resolve("world");
        this.out = out;
        this.mods = ModLoader.load(gameFolder, Dist.CLIENT);
        this.level = new ServerLevel(worldFolder);
        level.setLootTables(mods.lootTables::get);
        level.addVillageArea(VILLAGE);
        if (Files.exists(worldFolder.resolve("level.dat"))) {
            loadWorld();
            out.accept("Loaded the saved world at game time " + level.getGameTime() + ".");
        } else {
            layFlatWorld();
        }
        this.player = new ServerPlayer(level, out);
        player.setPos(0.5D, standY(0, 0), 0.5D);
        player.setOnGround(true);
        level.addFreshEntity(player);
        out.accept("Loaded mods " + mods.modIds + "; player at 0.5 " + (int) player.getY() + " 0.5.");
    }

    public static ExampleServer start(Path gameFolder, Consumer<String> out) throws Exception {
        return new ExampleServer(gameFolder, out);
    }

    public static void main(String[] args) throws Exception {
        // The event bus logs through log4j-api; its plain console logger needs no log4j-core.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        ExampleServer server = start(Path.of(args.length > 0 ? args[0] : "."), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !server.stopped; line = in.readLine()) {
            if (!line.isBlank() && !line.startsWith("#")) {
                System.out.println("> " + line);
                server.handle(line);
            }
        }
        if (!server.stopped) {
            server.handle("stop");
        }
    }

    public ServerLevel level() {
        return level;
    }

    public ServerPlayer player() {
        return player;
    }

    /** Plays one typed line; a mistaken line is answered with its usage, not thrown. */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "walk" -> walk(Integer.parseInt(w[1]), Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1,
                        w.length > 4 ? mob(w[4]) : player);
                case "tick" -> {
                    for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                        level.tick();
                    }
                }
                case "block" -> out.accept("block " + pos(w, 1) + ": " + level.getBlockState(pos(w, 1)));
                case "setblock" -> {
                    level.setBlock(pos(w, 1), parseState(w[4]), Block.UPDATE_ALL);
                    out.accept("set " + pos(w, 1) + " to " + level.getBlockState(pos(w, 1)));
                }
                case "rain" -> level.setRaining(on(w[1]));
                case "sprint" -> player.setSprinting(on(w[1]));
                case "sneak" -> player.setShiftKeyDown(on(w[1]));
                case "gamemode" -> player.setCreative(w[1].equals("creative"));
                case "summon" -> summon(w[1], pos(w, 2));
                case "breed" -> breed(pos(w, 1));
                case "use" -> use(w[1], pos(w, 2));
                case "break" -> breakBlock(pos(w, 1));
                case "tint" -> tint(pos(w, 1));
                case "info" -> info();
                case "save" -> save();
                case "stop" -> stop();
                default -> {
                    if (!w[0].startsWith("/")) {
                        throw new IllegalArgumentException("unknown line");
                    }
                    command(line.trim().substring(1));
                }
            }
        } catch (RuntimeException e) {
            out.accept("? " + line.trim() + ": " + e.getMessage() + " (lines: /COMMAND, walk DX DZ [TIMES] [MOB], tick N, block X Y Z, "
                    + "setblock X Y Z ID, rain|sprint|sneak on|off, gamemode creative|survival, summon TYPE X Y Z, breed X Y Z, "
                    + "use ITEM|hand X Y Z, break X Y Z, tint X Y Z, info, save, stop)");
        }
    }

    private void command(String command) {
        try {
            // Commands run at permission level 4 whatever the player is, where the game gives a
            // player's command source that player's own operator level.
            mods.commands.execute(command, new CommandSourceStack(player, level, 4));
        } catch (CommandSyntaxException e) {
            // A syntax error comes back as a plain system message here, where the game reports it
            // to the command source as a failure message.
            player.sendSystemMessage(net.minecraft.network.chat.Component.literal(e.getMessage()));
        }
    }

    /** One block a tick to DX DZ from where the walker stands and back, TIMES times; TIMES 0 walks there and stays. */
    private void walk(int dx, int dz, int times, Entity walker) {
        int x0 = walker.blockPosition().getX();
        int z0 = walker.blockPosition().getZ();
        int steps = Math.max(Math.abs(dx), Math.abs(dz));
        for (int round = 0; round < Math.max(1, times); round++) {
            for (int leg = 0; leg < (times == 0 ? 1 : 2); leg++) {
                walker.setRot((float) Math.toDegrees(Math.atan2(leg == 0 ? -dx : dx, leg == 0 ? dz : -dz)), 0.0F);
                for (int i = 1; i <= steps; i++) {
                    int k = leg == 0 ? i : steps - i;
                    int x = x0 + Math.round(dx * k / (float) steps);
                    int z = z0 + Math.round(dz * k / (float) steps);
                    // Unlike the game's movement, the walker is set straight onto the centre of
                    // each block and one tick runs per block, with no collision or physics; the
                    // height comes from standY, not from falling or stepping up.
                    walker.setPos(x + 0.5D, standY(x, z), z + 0.5D);
                    walker.setOnGround(true);
                    level.tick();
                }
            }
        }
    }

    /** On top of the highest solid block of the column. */
    private int standY(int x, int z) {
        // Unlike the game's heightmaps, which cover the whole column, only y 80 down to 49 is
        // scanned here; a column with nothing solid in that range stands at 65.
        for (int y = GROUND_Y + 16; y > GROUND_Y - 16; y--) {
            if (level.getBlockState(new BlockPos(x, y, z)).getBlock().properties().isSolid()) {
                return y + 1;
            }
        }
        return GROUND_Y + 1;
    }

    private void summon(String type, BlockPos pos) {
        @SuppressWarnings("unchecked")
        EntityType<? extends Mob> entityType = (EntityType<? extends Mob>) BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type));
        Mob mob = level.spawn(entityType, pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        summoned.add(mob);
        out.accept("Summoned new " + mob.getName().getString());
    }

    private Entity mob(String type) {
        for (int i = summoned.size() - 1; i >= 0; i--) {
            if (summoned.get(i).getType().toString().equals(ResourceLocation.parse(type).toString())) {
                return summoned.get(i);
            }
        }
        throw new IllegalArgumentException("no summoned " + type);
    }

    /** Two villagers nearby, if there are, have a baby there; it joins the level after the birth event. */
    private void breed(BlockPos pos) {
        List<Villager> parents = level.getEntitiesOfClass(Villager.class, new AABB(pos).inflate(8, 4, 8), LivingEntity::isAlive);
        AgeableMob baby = EntityType.VILLAGER.create(level);
        baby.setBaby(true);
        baby.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        baby.setOnGround(true);
        // Unlike the game, where breeding needs two parents, the event is posted and the baby is
        // added even with one parent or none nearby; a missing parent is null in the event.
        NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(parents.isEmpty() ? null : parents.get(0),
                parents.size() < 2 ? null : parents.get(1), baby));
        level.addFreshEntity(baby);
        summoned.add(baby);
        out.accept("A baby villager is born: " + baby.getName().getString());
    }

    /** Right-clicks the block with the item (a stack of 16 the first time it is held), as the game does. */
    private void use(String itemId, BlockPos pos) {
        ItemStack stack = ItemStack.EMPTY;
        if (!itemId.equals("hand")) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId));
            if (item == null) {
                throw new IllegalArgumentException("no item " + itemId);
            }
            stack = held.computeIfAbsent(item, i -> new ItemStack(i, 16));
        }
        player.setItemInHand(stack);
        var click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
        // Unlike the game, the clicked block's own use step is skipped: only the item's useOn runs
        // when the event is not cancelled.
        String result = click.isCanceled() ? "cancelled" : stack.getItem().useOn(new UseOnContext(level, player, stack, pos)).name();
        String left = stack == ItemStack.EMPTY ? "" : stack.isEmpty() ? ", none left" : ", " + stack.getCount() + " left";
        out.accept("use " + itemId + " on " + pos + ": " + result + left);
    }

    private void breakBlock(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        level.droppedItems.clear();
        level.destroyBlock(pos, true);
        out.accept("broke " + state + " at " + pos + ", drops: " + level.droppedItems);
    }

    /** The client colours: the block's tint 0 there, its item's tint 0, and whether its breaking particles are tinted. */
    private void tint(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        BlockColor blockColor = mods.blockColors.getColor(state.getBlock());
        ItemColor itemColor = mods.itemColors.getColor(state.getBlock().asItem());
        out.accept("tint " + state.getBlock() + " at " + pos + ": block " + hex(blockColor == null ? -1 : blockColor.getColor(state, level, pos, 0))
                + ", item " + hex(itemColor == null ? -1 : itemColor.getColor(new ItemStack(state.getBlock(), 1), 0))
                + ", breaking particles tinted: " + mods.clientExtensions.of(state.getBlock()).areBreakingParticlesTinted(state, null, pos));
    }

    private static String hex(int color) {
        return color == -1 ? "none" : String.format(Locale.ROOT, "#%06X", color);
    }

    private void info() {
        out.accept(String.format(Locale.ROOT, "player at %.1f %.1f %.1f speed=%.4f sprint=%s sneak=%s creative=%s tags=%s",
                player.getX(), player.getY(), player.getZ(), player.getAttribute(Attributes.MOVEMENT_SPEED).getValue(),
                player.isSprinting(), player.isShiftKeyDown(), player.isCreative(), player.getTags()));
        for (Entity e : level.getEntities()) {
            if (e != player && e instanceof LivingEntity living) {
                out.accept(String.format(Locale.ROOT, "%s \"%s\" at %.1f %.1f %.1f speed=%.4f glowing=%s", e.getType(), e.getName().getString(),
                        e.getX(), e.getY(), e.getZ(), living.getAttribute(Attributes.MOVEMENT_SPEED).getValue(), living.hasEffect(MobEffects.GLOWING)));
            }
        }
    }

    /** Writes the saved data, the blocks and the game time into the world folder. */
    public void save() {
        level.getDataStorage().save();
        // Unlike the game, which keeps blocks in region files, every block goes into level.dat as
        // its packed position and its state text, and loadWorld reads them back through
        // parseState.
        CompoundTag root = new CompoundTag();
        root.putLong("gameTime", level.getGameTime());
        ListTag blocks = new ListTag();
        level.getBlocks().forEach((pos, state) -> {
            CompoundTag entry = new CompoundTag();
            entry.putLong("pos", pos);
            entry.putString("state", state.toString());
            blocks.add(entry);
        });
        root.put("blocks", blocks);
        try {
            Files.createDirectories(worldFolder);
            NbtIo.write(root, worldFolder.resolve("level.dat"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.accept("Saved the world.");
    }

    /** The player leaves, every entity leaves the level, and the world is saved. */
    public void stop() {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        for (Entity e : List.copyOf(level.getEntities())) {
            level.removeEntity(e);
        }
        save();
        stopped = true;
    }

    private void loadWorld() throws IOException {
        CompoundTag root = NbtIo.read(worldFolder.resolve("level.dat"));
        level.setGameTime(root.getLong("gameTime"));
        for (Tag t : root.getList("blocks", Tag.TAG_COMPOUND)) {
            CompoundTag entry = (CompoundTag) t;
            level.setBlock(BlockPos.of(entry.getLong("pos")), parseState(entry.getString("state")), Block.UPDATE_ALL);
        }
    }

    /**
     * Grass over dirt, x -48..48 and z -16..24; strips along z -8..8 of short grass, flowers, tall grass
     * (on grass), sand, red sand, dirt and dirt path; a village with a bell and dirt paths; a bell outside it.
     */
    private void layFlatWorld() {
        for (int x = -48; x <= 48; x++) {
            for (int z = -16; z <= 24; z++) {
                level.setBlock(new BlockPos(x, GROUND_Y - 1, z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(new BlockPos(x, GROUND_Y, z), Blocks.GRASS_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        for (int z = -8; z <= 8; z++) {
            level.setBlock(new BlockPos(-8, GROUND_Y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(-6, GROUND_Y + 1, z), (z % 2 == 0 ? Blocks.DANDELION : Blocks.POPPY).defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(-4, GROUND_Y + 1, z), Blocks.TALL_GRASS.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(-4, GROUND_Y + 2, z),
                    Blocks.TALL_GRASS.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(4, GROUND_Y, z), Blocks.SAND.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(6, GROUND_Y, z), Blocks.RED_SAND.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(8, GROUND_Y, z), Blocks.DIRT.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(10, GROUND_Y, z), Blocks.DIRT_PATH.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (int i = 18; i <= 38; i++) {
            level.setBlock(new BlockPos(i, GROUND_Y, 0), Blocks.DIRT_PATH.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(new BlockPos(28, GROUND_Y, i - 28), Blocks.DIRT_PATH.defaultBlockState(), Block.UPDATE_ALL);
        }
        level.setBlock(BELL, Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        level.setBlock(FAR_BELL, Blocks.BELL.defaultBlockState(), Block.UPDATE_ALL);
        out.accept("Laid a flat world: grass at y=" + GROUND_Y + " over dirt, x -48..48, z -16..24. Strips along z -8..8: "
                + "short grass x=-8, flowers x=-6, tall grass x=-4 (on grass), sand x=4, red sand x=6, dirt x=8, dirt path x=10. "
                + "Village x 16..40, z -12..12: bell at " + BELL + ", dirt paths along z=0 and x=28. Bell outside it at " + FAR_BELL + ".");
    }

    /** Reads "ns:id[prop=value,...]"; a bare id is in the minecraft namespace. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState parseState(String text) {
        // Unlike the game's block state parser, which fails on an unknown property or value, a
        // pair that matches nothing leaves that property at its default; the closing bracket is
        // taken to be the last character.
        int bracket = text.indexOf('[');
        String id = bracket < 0 ? text : text.substring(0, bracket);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) {
            throw new IllegalArgumentException("no block " + id);
        }
        BlockState state = block.defaultBlockState();
        if (bracket >= 0) {
            for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                for (Property p : block.getStateDefinition().getProperties()) {
                    for (Object v : p.getPossibleValues()) {
                        if (p.getName().equals(kv[0]) && v.toString().toLowerCase(Locale.ROOT).equals(kv[1])) {
                            state = state.setValue(p, (Comparable) v);
                        }
                    }
                }
            }
        }
        return state;
    }

    private static BlockPos pos(String[] w, int from) {
        return new BlockPos(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static boolean on(String word) {
        return word.equals("on");
    }
}
